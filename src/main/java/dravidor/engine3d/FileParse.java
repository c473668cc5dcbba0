package dravidor.engine3d;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class <b>FileParse</b> : reads model files into FacetedObjects.
 * A name is taken relative to the applet's code base, so an absolute URL works too.
 */
public class FileParse {

	static BufferedReader open(String name) throws IOException {
		URL url = new URL(View3d.getAppletReferance().getCodeBase(), name);
		// No charset is given, so the stream is decoded with the platform's default.
		return new BufferedReader(new InputStreamReader(url.openStream()));
	}

	// The words of a line, with the comment cut off; [""] for none.
	static String[] words(String line, String comment) {
		int c = line.indexOf(comment);
		if (c >= 0) line = line.substring(0, c);
		// Trimming first keeps a leading blank from making w[0] empty on a line that has words. An
		// empty line splits to [""], never to an empty array.
		return line.trim().split("\\s+");
	}

	// The words of the next line that holds any.
	static String[] nextWords(BufferedReader in, String comment) throws IOException {
		String w[];
		do {
			String line = in.readLine();
			// The fixed-count readers end here when a file has fewer lines than its counts
			// promise.
			if (line == null) throw new EOFException("unexpected end of model file");
			w = words(line, comment);
		} while (w[0].length() == 0);
		return w;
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
			// The first word sets the facet's size. A count larger than the words that follow it
			// throws ArrayIndexOutOfBoundsException.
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
			// The header is matched exactly and is optional; without it, this first line is
			// already the counts line.
			if (w[0].equals("OFF")) w = nextWords(in, "#");
			double verticies[][] = readVerticies(in, "#", Integer.parseInt(w[0]));
			// w[2], the file's own edge count, is never read: FacetedObject counts the edges
			// itself.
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
			// These three lines are consumed without being checked.
			nextWords(in, "//");    // nff
			nextWords(in, "//");    // version
			nextWords(in, "//");    // object name
			double verticies[][] = readVerticies(in, "//", Integer.parseInt(nextWords(in, "//")[0]));
			return new FacetedObject(verticies, readFacets(in, "//", Integer.parseInt(nextWords(in, "//")[0])));
		} finally { in.close(); }
	}

	/**
	 * Wavefront OBJ: "v x y z" lines; "f" lines with 1-based vertex numbers ( of "7/2/5" the
	 * first ) and "l" polylines, both taken as facets; other lines are skipped; # comments.
	 */
	public static FacetedObject readObjObject(String name) throws IOException {
		ArrayList<double[]> verticies = new ArrayList<double[]>();
		ArrayList<int[]> facets = new ArrayList<int[]>();
		BufferedReader in = open(name);
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String w[] = words(line, "#");
				if (w[0].equals("v"))
					verticies.add(new double[] { Double.parseDouble(w[1]),
						Double.parseDouble(w[2]), Double.parseDouble(w[3]) });
				else if (w[0].equals("f") || w[0].equals("l")) {
					// An "l 2 1" polyline becomes the two-vertex facet 1 0, which vindex pads to 1
					// 0 0 0.
					int facet[] = new int[w.length - 1];
					for (int j = 0; j < facet.length; j++)
						facet[j] = Integer.parseInt(w[j + 1].split("/")[0]) - 1;
					facets.add(facet);
				}
			}
		} finally { in.close(); }
		return new FacetedObject(verticies.toArray(new double[0][]), facets.toArray(new int[0][]));
	}

	/**
	 * VRML 1.0 or 2.0 text: the numbers of the first "point [ ... ]" list, x y z a vertex, and
	 * of the first "coordIndex [ ... ]" list, where -1 ends a facet; # comments.
	 */
	public static FacetedObject readWrlObject(String name) throws IOException {
		StringBuffer text = new StringBuffer();
		BufferedReader in = open(name);
		try {
			String line;
			while ((line = in.readLine()) != null)
				text.append(String.join(" ", words(line, "#"))).append('\n');
		} finally { in.close(); }

		String point[] = list(text, "point"), coordIndex[] = list(text, "coordIndex");
		// One or two trailing numbers that do not make a full triple are dropped.
		double verticies[][] = new double[point.length / 3][3];
		for (int i = 0; i < verticies.length * 3; i++)
			verticies[i / 3][i % 3] = Double.parseDouble(point[i]);

		ArrayList<int[]> facets = new ArrayList<int[]>();
		int start = 0;
		// The loop runs one index past the end, so a last facet without a closing -1 is still
		// kept. The i > start test means two -1s in a row give no empty facet.
		for (int i = 0; i <= coordIndex.length; i++) {
			if (i < coordIndex.length && !coordIndex[i].equals("-1")) continue;
			if (i > start) {
				int facet[] = new int[i - start];
				for (int j = 0; j < facet.length; j++)
					facet[j] = Integer.parseInt(coordIndex[start + j]);
				facets.add(facet);
			}
			start = i + 1;
		}
		return new FacetedObject(verticies, facets.toArray(new int[0][]));
	}

	// The words of the list "key [ ... ]", commas skipped; none when the text has no such list.
	static String[] list(CharSequence text, String key) {
		// The \b keeps a longer word ending in the key from matching. The list stops at the first
		// ']' and may span lines.
		Matcher m = Pattern.compile("\\b" + key + "\\s*\\[([^\\]]*)\\]").matcher(text);
		// VRML separates list items with commas or blanks alike, so commas become blanks.
		String s = m.find() ? m.group(1).replace(',', ' ').trim() : "";
		return s.length() == 0 ? new String[0] : s.split("\\s+");
	}
}
