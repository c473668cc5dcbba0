/*
 * Keeps one loaded model together with the matrices that place it in the window. loadModel fetches
 * a Drawable, measures its bounding box to choose a scale and sets a starting rotation. spin and
 * setMatrixRotation add rotation steps to amat. paintOffscreen rebuilds the full transform in omat
 * from the box centre, amat, the scale and the window centre, then transforms, shades and paints
 * the model. winSize is set only by the Dimension constructor and must be set before loading or
 * painting.
 */
package dravidor.engine3d;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Class <b>Object3d</b> : 
 * Holds a drawable model and the matrices used to rotate,
 * scale and position it in the window.
 */
public
class Object3d
{
    Drawable md;
    /**
     * amat accumulates every rotation applied so far. tmat is scratch space for building one
     * rotation step. omat is rebuilt as the complete model-to-window matrix before each paint.
     */
    Matrix3d amat = new Matrix3d();
    Matrix3d tmat = new Matrix3d();
    Matrix3d omat = new Matrix3d();
    Matrix3d wmat = new Matrix3d();
    public boolean painted = true;
    /**
     * Pixels per model unit, computed by calc_xfac.
     */
    double xfac;
    float scaleFactor = 1.0f;
    String modelName = null;
    String message = null;
    Dimension winSize;
    
   
    
    Object3d()
    {
        
	}
    
    
    Object3d( Dimension p_winSize )
    {
        winSize = p_winSize;		    
        scaleFactor = 0.8f;
	}
    
    /**
     * Resets amat to a 70 degree turn about x.
     */
    public void doInitialRotation()
    {
        amat.unit();
        tmat.unit();
        tmat.xrot(70.0);
        amat.mult(tmat);
        
        omat.mult(amat);
    }
 
    public void setMatrixRotation( float xtheta, float ytheta)
    {
	        tmat.unit();
            tmat.xrot(xtheta);
            tmat.yrot(ytheta);
            amat.mult(tmat);
    }
    
    /**
     * Fits the widest extent into the smaller window side at 70 percent. For a 360 by 360 window
     * and a widest extent of 2 units: 360 / 2 = 180, times 0.7 = 126 pixels per unit, then times
     * scaleFactor.
     */
    private float calc_xfac(Volume v)
    {
        //   The desired behavior is that objects be appropriately scaled.
        float xw = v.getXLen();
        float yw = v.getYLen();
        float zw = v.getZLen();
        
        if( yw > xw ) xw = yw;      // scale by widest dim.
        if( zw > xw ) xw = zw;      //
        
        float f1 = winSize.width/ xw;
        float f2 = winSize.height/ xw;
        return 0.7f *( f1 >= f2 ? f2 : f1 )* scaleFactor;
    }
    
    public
    Drawable loadModel(String modelName)
    {
       // scaleFactor must be set before calc_xfac reads it: 0.8 for names containing cube.obj, 1.2
       // for teapot.off and 1.0 otherwise.
       scaleFactor=((modelName.indexOf("cube.obj")<0)?1.0f:0.8f);
       
       if( modelName.indexOf("teapot.off")>=0 )
            scaleFactor = 1.2f;
        
        try {
            md = MeshObject.getModel( modelName );            
            Volume v=  md.determineBoundingBox();
          	xfac = calc_xfac(v);
			
            doInitialRotation();
            
            // For the teapot, its own turn replaces the default starting rotation.
            if( modelName.indexOf("teapot.off")>=0 )
            {
                amat.unit();
                tmat.unit();
                tmat.xrot(-244.0);
                tmat.yrot( -6.0 );
                amat.mult(tmat);     
                omat.mult(amat);
            }
         } catch (Exception e) {
	     // On any failure md becomes null and the message is kept, so paintOffscreen shows the
	     // message instead of a model.
	     md=null;
            message = e.toString();
            System.out.println( "Error ( loadModel ) " + e );
            System.out.println( "  " + message );
        }
        return md;
	}
    
    public
    Drawable loadModel( FacetedObject ob )
    {
       scaleFactor = 1.0f;
       
        try {
            md = MeshObject.getModel( ob );            

            Volume v=  md.determineBoundingBox();
          	xfac = calc_xfac(v);
			
            doInitialRotation();
         } catch (Exception e) {
	     md=null;
            message = e.toString();
            System.out.println( "Error ( loadModel ) " + e );
            System.out.println( "  " + message );
        }
        return md;
	}
    
    
     //-----------------------------------
    public
	synchronized void spin()
    {
        double spinRateY = 2.5;
        
        // spinMatrix is static and built only once, as a 2.5 degree turn about y shared by every
        // instance; each call adds one such step to amat.
        if (isFirstTime)
        {
            isFirstTime = false;
            spinMatrix.unit();
            spinMatrix.yrot(spinRateY);	 
	    }
        
        amat.mult(spinMatrix);
	}
    
    public
    synchronized void setPainted()    { painted = true; }
    
    public
    synchronized void paintOffscreen(	Graphics g, int w, int h)
    {
	if (md != null)
        {
            // omat is rebuilt from scratch each frame: it moves the bounding-box centre to the
            // origin, rotates, scales, then shifts to the window centre.
            omat.unit();
            Volume v=  md.getVolume() ;                          //fetch it from the drawable object - for efficiency
            omat.translate( -(v.x_min + v.x_max) / 2.0f,-(v.y_min + v.y_max) / 2.0f,-(v.z_min + v.z_max) / 2.0f);
            
            omat.mult(amat);
            
            // y is scaled by -xfac so that model y points up on a screen whose y grows downward; z
            // is scaled relative to the window width.
            omat.scale(xfac, -xfac, 16 * xfac/ winSize.width);
            omat.translate( winSize.width/2, winSize.height/2, 8);
           
            // transform fills the screen coordinates, and tranformNormal, given only the rotation,
            // sets facet brightness; both must run before Paint.
            md.transform(omat);
            
            OF_off.tranformNormal(amat);
            md.Paint(g);
            setPainted();
        } else if (message != null)
        {
            g.drawString("Error in model:", 4, 20);
            g.drawString(message, 10, 40);
            System.out.println( "Error in model : "+ message);
        }
	}

    static Matrix3d spinMatrix = new Matrix3d();
    static boolean isFirstTime = true;
    static int timesSinceRecalibration = 0;
                  
    }
