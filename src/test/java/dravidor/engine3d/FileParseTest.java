/*
 * Writes small models to temporary files and checks that each reader yields the same square and
 * triangle, whatever its comments, trailing words and index style. The last test loads unreadable
 * files through Object3d and checks that the error reaches the pad.
 */
package dravidor.engine3d;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The four readers on files of the test's own, given as file: URLs.
 */
public class FileParseTest {

	@BeforeClass
	public static void codeBase() {
		// FileParse.open resolves names against the applet's code base, so a View3d gets an
		// AppletFrame stub before any reader runs.
		new View3d().setStub(new AppletFrame(new String[0]));
	}

	static String file(String suffix, String text) throws IOException {
		File f = File.createTempFile("model", suffix);
		f.deleteOnExit();
		FileWriter out = new FileWriter(f);
		out.write(text);
		out.close();
		// A file: URI is absolute, so resolving it against the code base leaves it unchanged; the
		// suffix picks the reader.
		return f.toURI().toString();
	}

	// A square 0 1 2 3 and a triangle 0 2 3: 5 distinct edges, the triangle padded to 4.
	static void assertSquareAndTriangle(FacetedObject fo, int facets) {
		assertEquals(4, fo.v);
		assertEquals(facets, fo.f);
		// Square edges 0-1, 1-2, 2-3 and 3-0, plus the triangle's new 0-2; its 2-3 and 3-0 are
		// already counted.
		assertEquals(5, fo.e);
		assertEquals(4, fo.n);
		assertArrayEquals(new double[] { 1, 1, 0 }, fo.verticies[2], 0);
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, fo.vindex[0]);
		assertArrayEquals(new int[] { 0, 2, 3, 3 }, fo.vindex[1]);
	}

	@Test
	public void offAndNffSkipCommentsAndTrailingWords() throws IOException {
		assertSquareAndTriangle(FileParse.readOffObject(file(".off",
			"# no OFF line\n4 2 5\n0 0 0\n1 0 0   # x\n1 1 0\n\n0 1 0\n4 0 1 2 3\n3 0 2 3 0.5 0.5 0.5\n")), 2);
		assertSquareAndTriangle(FileParse.readNffObject(file(".nff",
			"nff\nversion 2.0\n// a comment\nsquare\n4\n0 0 0\n1 0 0\n1 1 0\n0 1 0 // y\n"
			+ "2\n4 0 1 2 3 0xff0000 both\n3 0 2 3 0x00ff00\n")), 2);
	}

	@Test
	public void objTakesOneBasedAndSlashedIndicesAndLines() throws IOException {
		// The vn line is skipped, and 1/1/1 gives vertex 0. The polyline "l 2 1" becomes facet {1,
		// 0}, whose edge 0-1 is a duplicate, so e stays 5.
		FacetedObject fo = FileParse.readObjObject(file(".obj",
			"# square\no square\nv 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nvn 0 0 1\n"
			+ "f 1/1/1 2/2/1 3/3/1 4/4/1\nf 1//1 3//1 4//1   # triangle\nl 2 1\n"));
		assertSquareAndTriangle(fo, 3);
		assertArrayEquals(new int[] { 1, 0, 0, 0 }, fo.vindex[2]);
	}

	@Test
	public void wrlTakesThePointAndCoordIndexLists() throws IOException {
		// The commented point list is cut off before matching, the real list spans two lines, and
		// the last facet ends with the list instead of -1.
		assertSquareAndTriangle(FileParse.readWrlObject(file(".wrl",
			"#VRML V2.0 utf8\n# not this point [ 9 9 9 ]\nShape { geometry IndexedFaceSet {\n"
			+ "  coord Coordinate { point [ 0 0 0, 1 0 0, 1 1 0,  # corners\n 0 1 0 ] }\n"
			+ "  coordIndex [ 0, 1, 2, 3, -1, 0, 2, 3 ]\n} }\n")), 2);
	}

	@Test
	public void anObjOrWrlThatCannotBeReadShowsItsErrorOnThePad() throws IOException {
		Object3d o = new Object3d(new Dimension(100, 100));
		assertNull(o.loadModel("no_such_model.obj"));
		assertTrue(o.message.contains("FileNotFoundException"));
		assertNull(o.loadModel(file(".wrl", "point [ 0 0 zero ]")));
		assertTrue(o.message.contains("NumberFormatException"));

		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		o.paintOffscreen(img.getGraphics(), 100, 100);
		// The image starts all black, so any bit left in lit shows that something was drawn in the
		// top half.
		int lit = 0;
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 50; y++)
				lit |= img.getRGB(x, y) & 0xffffff;
		assertNotEquals("the error text", 0, lit);
	}
}
