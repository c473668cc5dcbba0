/*
 * Converts a faceted mesh into a flat float array of vertex coordinates and an array of Facet
 * objects whose indices point straight into that array; the mesh is either handed in or read from
 * an .off or .nff file. transform() maps the coordinates through a matrix into tvert, and
 * tranformNormal() turns each facet normal into a brightness factor. Paint() then averages facet
 * depths, orders them with qs() and draws filled or outlined polygons from tvert, so transform()
 * must run before Paint(). The vertex, facet and shading state is static, so every instance shares
 * it and the last model prepared replaces it.
 */
package dravidor.engine3d;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;

/**
 * Class <b>OF_off</b> : Object_File_off:
 * 
 * This is my off format Object class.
 * It will handle .off and .nff files.
 * 
 * @see FacetedObject
 * 
 */
public class OF_off implements Drawable {
    /**
     * Counts copied from the FacetedObject in prepObject; a vertex count of zero or less makes
     * transform and Paint return without doing any work.
     */
    int nVerts = 0;
    int nFacets;                          // faces
    int nEdges;
    
    /**
     * Vertex coordinates flattened as x, y, z triples, so vertex k occupies vert[3k] to
     * vert[3k+2]. Because it is static, preparing a new model replaces the data read by the static
     * shading methods and by every instance.
     */
    static float vert[] = null;
    
    /**
     * Transformed coordinates in the same triple layout as vert. Paint reads the first two entries
     * of a triple as screen x and y and the third as depth. The array is allocated on the first
     * transform call.
     */
    private int tvert[];
    
    /**
     * Drawing order: a permutation of facet numbers that qs reorders by depth while the facets
     * themselves stay where they are.
     */
    private int findex[];

    static Facet facet[];
    
    private FacetedObject fo;
    
    /**
     * Reference direction that is turned by the same matrix as the facet normals to give one
     * overall illuminationFactor.
     */
    static final Vec surfaceNormalOriginal = Vec.x_direction;
    static Vec surfaceNormalCurrent = null;
    /**
     * Static copy of the facet count, so the static methods can loop over facet without an
     * instance.
     */
    static int nFacets_static_copy=0;
    /**
     * True once every facet has a normal; prepObject clears it and calculateFacetNormals sets it.
     */
    static boolean readyForShading = false;
    
    private Volume boundingVolume;
    
    private String modelFilename;
    
    /**
     * illuminationFactor holds the last computed brightness. ambientLight is added to every
     * brightness, so no value drops below 0.5.
     */
    static double illuminationFactor = 1.0, ambientLight = 0.5;
    /**
     * Static shading switch; only the FacetedObject constructor writes it.
     */
    private static boolean isShading=true;
        
            OF_off()            {    vert     = null;  }
            
            /**
             * Builds from a mesh already in memory. The shading switch is taken from the mesh
             * before prepObject runs, and prepObject also asks the mesh whether to compute normals
             * now.
             */
            OF_off(FacetedObject fo) {
                this.fo = fo;
                this.isShading = this.fo.getShading();
                fo.describe();
                prepObject();    // off section
                fo=null;
                modelFilename="custom";
            }
            
            /**
             * Picks the .off parser for names ending in .off and the .nff parser for every other
             * name. An IOException is printed and rethrown, and this instance is then left without
             * prepared data.
             */
            OF_off( String modelName ) throws IOException
            {
                this();
                this.modelFilename=modelName;
                try
                {
                    System.out.println("Read-ing : \"" + modelName + "\" ");
                    
                    if( modelName.endsWith(".off") )
                        fo = FileParse.readOffObject( modelName );
                    else
                        fo = FileParse.readNffObject( modelName );
                    
                    fo.describe();
                    prepObject();    // off section
                }
                catch (IOException  e) 
                {   System.err.println("Error: " + e);  throw e;  }
            }
            
            /**
             * pi is an index that is already tripled, as stored in Facet.index, so it is used
             * without multiplying by 3.
             */
            private static Vec vecFromIndex(int pi)
            { return new Vec( vert[pi], vert[pi+1], vert[pi+2] ); }
            
            /**
             * Each normal is the unit cross product of the first two edges leaving vertex 0, that
             * is (b - a) x (c - a), so its sign follows the winding order of the facet's first
             * three vertices.
             */
            private static void calculateFacetNormals()
            {
                Vec a,b,c, ba, ca;
                
                for (int i = 0; i < nFacets_static_copy; i++)
                {
                    a = vecFromIndex( facet[i].index[0]  );
                    b = vecFromIndex( facet[i].index[1]  );
                    c = vecFromIndex(	facet[i].index[2]  );  
                    ba = Vec.sub(b, a);
                    ca = Vec.sub(c, a);
                    facet[i].normal = Vec.cross(ba,ca).uvec();    
                }     // we need only 3 vectors to define the plane of the facet.
                
                readyForShading = true;
            }
            
            /**
             * Copies the counts, flattens the vertices and builds the facets. Every array is sized
             * from the counts, so fo.vindex must hold fo.f rows of at least fo.n entries each.
             */
            private void prepObject()
            {
                nVerts = fo.v;
                nFacets = fo.f;
                nFacets_static_copy = nFacets;
                nEdges = fo.e;
                
                vert = new	float[nVerts * 3];
                facet = new Facet[nFacets];
                readyForShading = false;    // the new facets have no normals yet
                findex = new	int[nFacets];        // used in qs ( quick sort ) of the array
                //    the values implicitly index the facets by their depth
		    for (int i = 0; i < nFacets; i++)    findex[i] = i;
                
                // j advances three slots per vertex; for example, vertex 2 fills vert[6], vert[7]
                // and vert[8].
                int j = 0;
                for (int i = 0; i < nVerts; i++)
                {    
                    vert[j++] = (float)fo.verticies[i][0];
                    vert[j++] = (float)fo.verticies[i][1];
                    vert[j++] = (float)fo.verticies[i][2];
                }
                
                for (int i = 0; i < nFacets; i++)
                {
                    // Every facet gets fo.n index slots, so all facets share the same vertex
                    // count.
                    facet[i] = new Facet( fo.n );
                    
                    // Indices are stored multiplied by 3: vertex 4 is kept as 12, and its
                    // coordinates are read from positions 12 to 14 of vert and tvert.
                    for ( j = 0; j < fo.n; j++)        // no checks here
			        facet[i].index[j] = 3 * fo.vindex[i][j];
                }        // facet arrays correctly organized.
                
                // When the mesh has shading off, the normals are computed later, once
                // tranformNormal finds readyForShading false.
                if(  fo.getShading() )
                    calculateFacetNormals();
            }
            
            /**
             * Called with the rotation matrix. Each turned normal is dotted with a fixed unit
             * light direction, and brightness = min(1, |cos|^3 + 0.5). For cos = 0.5 that gives
             * 0.125 + 0.5 = 0.625; for cos = 0.8 it gives 0.512 + 0.5 = 1.012, capped at 1.0.
             * Because of the absolute value, facets facing away are lit exactly like facets facing
             * the light.
             */
            public static
            void tranformNormal(	Matrix3d mat )
            {        
                Vec toLight, snc;  
                // Normalizing (1, 0, -1) gives about (0.707, 0, -0.707).
                toLight=new Vec(1,0,-1);
                toLight.normalize();
                double cosVal;
                
                surfaceNormalCurrent = mat.transformPoint(surfaceNormalOriginal);
                
                if( isShading )
                {
                    // Normals are computed here, on first use, when the mesh did not ask for them
                    // at load time.
                    if( !readyForShading )    calculateFacetNormals();
                    
                    for (int i = 0; i < nFacets_static_copy; i++)
                    {
                        snc = mat.transformPoint(facet[i].normal);
                        cosVal = Vec.dot( snc, toLight );
                        
                        illuminationFactor = Math.min( 1.0, Math.pow(Math.abs(cosVal),3.0) + ambientLight );
                        
                        facet[i].illuminationFactor = (float)illuminationFactor;
                    }
                }
                
                surfaceNormalCurrent.uvec();   // Norm-ize the vector
                
                // The overall factor uses |cos| without the cube. It is clamped first, so rounding
                // cannot push it beyond one.
                cosVal = Vec.dot( surfaceNormalCurrent,  toLight );
                
                if( cosVal>1.0) cosVal=1.0;
                if( cosVal<-1.0) cosVal=-1.0;
                illuminationFactor = Math.min( 1.0, Math.abs(cosVal) + ambientLight );
            }
            
            /**
             * Writes the matrix image of vert into tvert; the buffer is sized once from nVerts.
             */
            @Override
            public void transform(Matrix3d mat)
            {
                if (nVerts <= 0)    return ;
                if (tvert == null)  tvert = new int[nVerts*3];    // only if we need it
                
                mat.transform_for_off( vert, tvert, nVerts);
            }
            
            /* The following permutes the elements of findex[].  Nothing is moved.
             *   After the sort of zdepth the nearest facet has the topmost position
             *   in the index array.
             */
            void qs(int start, int end ) 
            {
                int i, j, x;
                i = start;
                j = end;
                
                // The pivot is the zdepth of the middle entry. Larger depths move left and smaller
                // ones move right, giving descending order: zdepths 3, 9 and 5 at facets 0, 1 and
                // 2 end as findex = 1, 2, 0. Paint draws in findex order, so the facets with the
                // smallest average z are painted last, over the others.
                x = facet[findex[(start + end) / 2]].zdepth;
                do {
                    while ( (facet[findex[i]].zdepth > x) && (i < end) )  i++;
                    while ( (x > facet[findex[j]].zdepth) && (j > start) ) j--;
                    
                    // Only findex entries are swapped, so facet numbers stay stable; the bounds
                    // checks in the two scans keep i and j inside start..end.
                    if (i <= j) {
                        int y =	findex[i];
                        findex[i] = findex[j];
                        findex[j] = y;
                        i++;
                        j--;
                    }
                } while (i <= j);
                
                if (start < j)  qs(start, j);
                if (i < end)    qs(i, end);
            }
            
            /**
             * Draws every facet in findex order from tvert; transform must already have filled it.
             */
            @Override
            public synchronized void Paint(Graphics g)
            {
                if (vert == null || nVerts<=0) return;
                // Room for the widest facet's vertices plus the repeated closing vertex.
                final int MAX_V = fo.n + 1;
                // The buffers hold fo.n + 1 points, so no facet may have more than fo.n vertices;
                // the extra slot takes the repeated first vertex.
                int vx[] = new int[MAX_V];    // I kept the arrays out of the loop. The data
                int vy[] = new int[MAX_V];    // is copied in to these arrays from tx & ty.
                
                g.setColor(fo.getPenColor());
                
                int i;    // just a counter here and a temp for a facet
                
                // Depth sorting runs only for solid rendering; in wireframe, findex keeps whatever
                // order the last sort left, or the identity order.
                if( fo.getSolidRendering() )
                {
                    int average_depth;
                    for (i = 0; i < nFacets; i++)
                    {    //   The average z (depth) will be used to order the faces.
                        average_depth = 0;
                        for (int c = 0; c < facet[i].nVerts; c++) 
                            average_depth+=tvert[ facet[i].index[c] +2];    // z coord
                        // Integer average: z values 10, 11 and 13 give 34 / 3 = 11, so facets with
                        // nearly equal depths can tie.
                        facet[i].zdepth = average_depth/facet[i].nVerts;
                    }
                    qs( 0 , nFacets - 1 );   // zdepth based sort will give drawing order
                }
                
                for ( int f = 0 ; f<  nFacets ; f++)
                {
                    i = findex[f];           // in the simplest case i == f
                    
                    // The one extra point makes drawPolygon include the repeated first vertex
                    // stored at index nVerts.
                    int uglyFudge=1;
                    
                    for (int c = 0; c < facet[i].nVerts; c++) 
                    {
                        vx[c] = tvert[facet[i].index[c]];
                        vy[c] = tvert[facet[i].index[c] + 1];
                    }
                    
                    /* Close this polygon by repeating its first vertex.
                     */
                    vx[facet[i].nVerts]   =  tvert[facet[i].index[0]];
                    vy[facet[i].nVerts]   =  tvert[facet[i].index[0]+1];
                    
                    int fvts = facet[i].nVerts;
                    
                    if( fo.getSolidRendering() )
                    {
                        g.setColor(fo.getFillColor() ); //for now ...
                        
                        if( isShading )      
                        {
                            // Brightness lies between 0.5 and 1, so gv ranges from 127 to 255. The
                            // fill is a shade of cyan, with the mesh's transparency as alpha.
                            int gv = (int) (255 * facet[i].illuminationFactor);
                            g.setColor(  new Color( 0, gv, gv, fo.getTransperancy() )  );
                        }
                        
                        g.fillPolygon( vx, vy, fvts);
                        // The outline is drawn in the pen color over the fill.
                        g.setColor(fo.getPenColor());
                        g.drawPolygon( vx, vy, fvts+uglyFudge);
                    }
                    else
                        g.drawPolygon( vx, vy, fvts+uglyFudge);   //no b/f culling in wireframe mode.
                }
            }
            
            @Override
            public Volume getVolume() { return  boundingVolume;  }
            
            @Override
            public Volume determineBoundingBox()
            {
                // Measured on the untransformed vertices. Object3d later uses the cached result to
                // centre the model before rotating it.
                boundingVolume = Volume.determineBoundingBox(  vert, nVerts );
                return boundingVolume;
            }
            
            @Override
            public String toString()
            {
                return "File: \""+ this.modelFilename + "\" has: \n " + 
					nVerts  + " verticies " +
					nEdges + " edges " +
                    nFacets + " facets ";
            }
        }
