package dravidor.engine3d;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

/**
 * Class <b>FileParse</b> : reads model files into FacetedObjects.
 * A name is taken relative to the applet's code base, so an absolute URL works too.
 */
public class FileParse {

	static BufferedReader open(String name) throws IOException {
		URL url = new URL(View3d.getAppletReferance().getCodeBase(), name);
		return new BufferedReader(new InputStreamReader(url.openStream()));
	}

	// The words of the next line that holds any, with the comment cut off.
	static String[] nextWords(BufferedReader in, String comment) throws IOException {
		String line;
		do {
			line = in.readLine();
			if (line == null) throw new EOFException("unexpected end of model file");
			int c = line.indexOf(comment);
			if (c >= 0) line = line.substring(0, c);
			line = line.trim();
		} while (line.length() == 0);
		return line.split("\\s+");
	}

	// n lines "x y z".
	static double[][] readVerticies(BufferedReader in, String comment, int n) throws IOException {
		double verticies[][] = new double[n][3];
		for (int i = 0; i < n; i++) {
			String w[] = nextWords(in, comment);
			for (int j = 0; j < 3; j++)
				verticies[i][j] = Double.parseDouble(w[j]);
		}
		return verticies;
	}

	// n lines "k i0 ... ik-1", 0-based; words after them ( a colour, "both" ) are ignored.
	static int[][] readFacets(BufferedReader in, String comment, int n) throws IOException {
		int facets[][] = new int[n][];
		for (int i = 0; i < n; i++) {
			String w[] = nextWords(in, comment);
			facets[i] = new int[Integer.parseInt(w[0])];
			for (int j = 0; j < facets[i].length; j++)
				facets[i][j] = Integer.parseInt(w[j + 1]);
		}
		return facets;
	}

	/**
	 * OFF: an optional "OFF" line, "nV nF nE", nV vertex lines, nF facet lines; # comments.
	 */
	public static FacetedObject readOffObject(String name) throws IOException {
		BufferedReader in = open(name);
		try {
			String w[] = nextWords(in, "#");
			if (w[0].equals("OFF")) w = nextWords(in, "#");
			double verticies[][] = readVerticies(in, "#", Integer.parseInt(w[0]));
			return new FacetedObject(verticies, readFacets(in, "#", Integer.parseInt(w[1])));
		} finally { in.close(); }
	}

	/**
	 * Sense8 NFF: "nff", a version line, the object's name, the vertex count and lines, the
	 * polygon count and lines; // comments.
	 */
	public static FacetedObject readNffObject(String name) throws IOException {
		BufferedReader in = open(name);
		try {
			nextWords(in, "//");    // nff
			nextWords(in, "//");    // version
			nextWords(in, "//");    // object name
			double verticies[][] = readVerticies(in, "//", Integer.parseInt(nextWords(in, "//")[0]));
			return new FacetedObject(verticies, readFacets(in, "//", Integer.parseInt(nextWords(in, "//")[0])));
		} finally { in.close(); }
	}
}
