package dravidor.engine3d;

import java.io.IOException;

/**
 * Class <b>MeshObject</b> : gives the Drawable for a model file or a FacetedObject.
 */
public class MeshObject {
	// .obj and .wrl files have readers of their own; OF_off reads the rest.
	public static Drawable getModel(String name) throws IOException {
		// The suffix test is case sensitive, so "X.OBJ" falls through to the last line.
		if (name.endsWith(".obj"))
			return new OF_off(FileParse.readObjObject(name));
		if (name.endsWith(".wrl"))
			return new OF_off(FileParse.readWrlObject(name));
		return new OF_off(name);
	}

	public static Drawable getModel(FacetedObject fo) {
		return new OF_off(fo);
	}
}
