package dravidor.engine3d;

/**
 * Class <b>Facet</b> : one polygon of a model, as offsets into OF_off's vertex array.
 */
public class Facet {
	int nVerts;
	int index[];
	Vec normal;
	float illuminationFactor;
	int zdepth;

	/**
	 * index is sized n but left all zeros; the caller fills it.
	 */
	Facet(int n) {
		nVerts = n;
		index = new int[n];
	}
}
