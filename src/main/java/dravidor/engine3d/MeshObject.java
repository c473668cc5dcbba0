package dravidor.engine3d;

/**
 * Class <b>MeshObject</b> : gives the Drawable for a model file or a FacetedObject.
 */
public class MeshObject {
	public static Drawable getModel(String name) {
		return new OF_off(name);
	}

	public static Drawable getModel(FacetedObject fo) {
		return new OF_off(fo);
	}
}
