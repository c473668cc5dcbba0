/*
 * Wraps a text area as a log: each sout call appends one line, and greeting clears the area and
 * writes the startup text.
 */
package dravidor.engine3d;

import java.awt.TextArea;

// TextOut
class TextOut extends TextArea {
    private static final long serialVersionUID = 1L;
    
    TextOut(int x, int y) {
	super(x, y);
    }
    
    // Writes a line to the text area.
    public void sout(String s)	{
	// Each line gets a trailing space before its newline.
	append(s + " \n");
    }
    
    public void greeting(){ 
	// setText replaces any earlier content before the fixed lines are appended.
	setText("Howdy ... \n");
        sout("running...");
        sout("Jordan Reyes's Java 3d Viewer");
        sout("derived in part from   ");
        sout("Sun's wireframe applet, et al.,");
        sout("including programs of my own.");
        sout("  Sun: http://www.sun.com");
        sout("  Me:  jreyes @ mail.example ");
        sout(" ");
        sout(" Compiled: 04/26/2002 ");
        sout(" ");
        sout(" Rotate the 3d object with mouse drag");
        sout("   actions over the the object.      ");
   }
} // TextOut
