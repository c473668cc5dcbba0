/*
 * Builds the applet's window: a title strip, the Window3d drawing area, a text log, a list of
 * model files, a render-mode list, a speed scrollbar, a spin checkbox and a field for a model
 * path. handleEvent routes user input. Picking or typing a model reloads Window3d with rotation
 * paused, the render list sets the static wantSolidRendering flag, and the scrollbar writes
 * Window3d.spinDelay. The static drawPad and textWindow are created in init, so start, stop and
 * sout need init to have run.
 */
package dravidor.engine3d;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;

/*
 *  View3d - A Java Applet that displays 3d models of several formats,
 *           as wireframes or with solid ( filled ) facets.
 */
public class View3d extends Applet {
	private static final long serialVersionUID = 1L;
	
    /**
     * Static so other classes can reach the single drawing area and log; both are created in init.
     */
    public static Window3d drawPad=null;
    public static TextOut textWindow;
    Panel p,buttons;
    static final int ROWS = 11, COLS=30;
    
    static int DrawSize = 360;
    private  static Applet ap;

    
    private static final String TitleLineMain = "   Java 3d Viewer ";
    private static final String TitleLineMainAlt = " Java - 3d - Engine :";
    private static final String Title2 = "A Multi-Format Viewer";
    private static final String Title3 = "by Jordan Reyes  Version 0.2.1";
    
    /**
     * wantSolidRendering follows the render-mode list and starts true to match that list's initial
     * selection of index 1.
     */
    public static boolean wantSolidRendering = true;
    public static boolean wantShading = true;
    
    /**
     * Positions matter: init selects index 9, and customizeApplet inserts an entry before the last
     * two.
     */
    String[]  namesOfModels = { 
	"tetrahedron.nff" , 
	"octahedron.nff" ,
	"hexahedron.nff" ,
	"dodecahedron.nff" ,
	"icosahedron.nff" ,
	"soccerball.nff" ,
	"bucky_c180.obj" ,
	"sphere_n3.off" ,
	"rod.off" ,
	"moebius_strip.off" ,
	"band_octagon.nff" ,
	"band_12-gon.nff" ,
	"torus__6x_6.nff" ,
	"torus__8x_8.nff" ,
	"torus_12x12.nff" ,
	"torus_30x12.nff" ,
	"torus_40x18.nff" ,
	"sun_logo.nff",
	"java.wrl" ,
	"blobby_man.obj" ,
	"teapot.off" ,
	"arrow.nff"
    };
    
    Scrollbar    angularSpeedControl,angularStepControl;
    TextField pathToModelField;
    Checkbox spinSelected;
    List listOfModels;
    List renderMode;
    
    /**
     * take_new_value tells the next absolute scroll event to use nv, the value computed by the
     * last line scroll, instead of the bar's own position.
     */
    static boolean take_new_value = false;
    static int nv = 0;
    
    String modelName = "moebius_strip.off";
    String modelScaling = "1.0";
    
    @Override
    public void start(){  drawPad.Start(); }
    
    @Override
    public void stop(){    drawPad.Stop(); }
    
    public static Applet getAppletReferance() {
	return ap;	
    }
    
    /**
     * Records the most recently constructed applet for getAppletReferance.
     */
    public View3d() {
	ap = this;
    }
    
    @Override
    public void  init() {
	
        // getParameter returns null for a missing parameter; modelName is passed on to Window3d
        // unchanged.
        modelName   = getParameter("model");
        modelScaling= getParameter("scaling");
        super.setLayout( new BorderLayout() );
        super.setBackground(Color.lightGray);
        
        Panel t = new Panel();
	t.setLayout( new GridLayout(1,3) );
	t.setBackground(Color.yellow);
        
	labelOfProgram = new Label(TitleLineMain);
	labelOfProgram.setFont(new Font("Helvetica",Font.BOLD,24));
	t.add(labelOfProgram);
        
	Label authorLine = new Label(Title2);
	authorLine.setFont(new Font("Helvetica",Font.BOLD,18));
	t.add(authorLine);
        
	authorLine = new Label(Title3);
	authorLine.setFont(new Font("Helvetica",Font.BOLD,14));
	t.add(authorLine);
        
	super.add( "North", t);
        
	textWindow = new TextOut(10,10);
	drawPad = new Window3d(DrawSize, modelName);
        
	Panel drawPadPanel = new Panel();
	drawPadPanel.setLayout(null);
	drawPadPanel.add(drawPad);
	drawPadPanel.resize(DrawSize,DrawSize);
	super.add(	"West", drawPadPanel);
        
	p = new Panel();
	p.add(textWindow);
	super.add(	"East", p);
        
	Panel control = new Panel();
	control.setLayout(new BorderLayout());
        
	listOfModels = new List(10,false);
        for( int i=0;i<namesOfModels.length;i++)
	    listOfModels.addItem(namesOfModels[i]);
	// Index 9 is moebius_strip.off.
	listOfModels.select(9);
	listOfModels.setBackground( new Color( 180, 180, 180));
	Font f = new Font("sansserif",Font.BOLD,12);
	listOfModels.setFont(f);
	control.add( "North", listOfModels);
        
	renderMode = new List(2,false);
	renderMode.addItem("wireframe");
	renderMode.addItem("solid ( facets filled )");
	renderMode.addItem("wireframe  hidden lines removed");
	renderMode.addItem("phong shaded");
	
	renderMode.select(1);   //solid
	control.add( "Center", renderMode);
        
	buttons  = new Panel(); //any number of controls could be added here.
	buttons.setLayout(new GridLayout(3,2));
		
	// Initial delay is 80, within 0 to 300; handleEvent rounds changes to multiples of 10.
	angularSpeedControl  =  new Scrollbar(Scrollbar.HORIZONTAL, 80, 1, 0, 300);  // speed through the cycle
	angularStepControl  =  new Scrollbar(Scrollbar.HORIZONTAL, 1, 1, 1, 10);    //step size
        
	angularSpeedControl.setLineIncrement(20);
	angularSpeedControl.setPageIncrement(20);
	angularStepControl.setLineIncrement(1);
	angularStepControl.setPageIncrement(1);
	// Disabled at startup; the spin checkbox enables or disables only the speed bar.
	angularStepControl.enable(false);  // for now
        
	buttons.add( new Label( "fast / slow" )  );
	buttons.add( angularSpeedControl  );    // speed
	buttons.add( new Label( "step size  "  ) );
	buttons.add( angularStepControl  );
        
	spinSelected= new Checkbox( "Spin it " );
	spinSelected.setState(true);
	buttons.add( spinSelected );
	control.add(	"South", buttons);
	control.resize(300,300);
        
	super.add(	"Center", control);
        
	textWindow.setFont(new Font("TimesRoman",Font.BOLD, 14));
	textWindow.setEditable(false);
	Panel temp = new Panel();
	temp.setLayout( new FlowLayout() );
	temp.setBackground( Color.green.darker() );
        
	temp.add(  new Label("Path to model ( URL ): ") );
	pathToModelField = new TextField(50);
	pathToModelField.setEditable(true);
	pathToModelField.setBackground( Color.gray );
        
	temp.add( pathToModelField  );
	super.add(	"South", temp);
        
		textWindow.greeting();
		textWindow.sout("Applet: \"" + TitleLineMain + "\" ");
		
		super.resize(super.preferredSize());
		
		// A SecurityException thrown here leaves init early, so customizeApplet, the initial
		// spinDelay and start are skipped.
		verifyNoTampering();
		customizeApplet();
		// Brings Window3d's delay in line with the scrollbar's starting value.
		Window3d.spinDelay= angularSpeedControl.getValue();
		
		start();
    }
    private static Label labelOfProgram;
    private void call_sout(String s) { textWindow.sout(s); }
    
    public static void sout(String s) {textWindow.sout(s); }
    
    /**
     * Rotation is paused while the model is replaced and resumed after the repaint request. .off
     * and .nff files switch to solid mode; every other format switches to wireframe.
     */
    public void loadFileModel(String model) {
	System.out.println("Loading a new modrl="+model);
	
	drawPad.rotatePause();
	drawPad.loadModel(model);
	
	if(model.endsWith(".off") || model.endsWith(".nff") ) {
	    setRenderingMode(1);
	}
	else
	    setRenderingMode(0);
	
	drawPad.repaint();
	drawPad.rotateResume();
    }
    
    @Override
    public synchronized boolean handleEvent(Event e) {
	int RoundTo=10;
	
	
	switch(e.id) {
	case Event.SCROLL_LINE_UP:
	case Event.SCROLL_LINE_DOWN:
	    // A line scroll moves the delay by 10 and then rounds it. From 86, a down step gives 96,
	    // then (96 + 4) / 10 * 10 = 100; from 85, 95 gives 99 / 10 * 10 = 90.
	    nv = angularSpeedControl.getValue() + ((e.id==Event.SCROLL_LINE_DOWN)?10: -10);
	    nv = (nv+RoundTo/2-1) / RoundTo * RoundTo;
	    
	    // Values outside 0..300 are ignored, but the event is still consumed.
	    if(nv>=0 && nv<=300)  {
		angularSpeedControl.setValue(nv);
		Window3d.spinDelay= nv;
		take_new_value = true;
	    }
	    return(true);
	    
	case Event.SCROLL_PAGE_UP:
	case Event.SCROLL_PAGE_DOWN:
	    return( super.handleEvent(e) );
	    
	// Absolute events from the speed bar round its position the same way, unless a line scroll has
	// just set nv; that value then wins once.
	case Event.SCROLL_ABSOLUTE:
	    if ( e.target==angularSpeedControl ) {
		
		if( drawPad ==null ) return true;
		
		int v = angularSpeedControl.getValue();
		
		if (e.id==Event.SCROLL_ABSOLUTE) {
		    
		    
		    RoundTo=10;   // program development aid
		    v = (v+RoundTo/2-1) / RoundTo * RoundTo;   
		    
		    if( take_new_value ) {
			take_new_value = false;
			v = nv;
		    }
		    
		    angularSpeedControl.setValue(v);
		}
		Window3d.spinDelay = v;
		textWindow.sout("speed delay: "+v+" ( scroll bar )");
            }
	    return true;
            
            // Pressing Enter in the path field loads that string as a model; returning false
            // leaves the event unconsumed.
            case Event.ACTION_EVENT:
                if ( e.target instanceof TextField) {           //  the thing that holds the URL value ...
                    textWindow.sout( "attempting to fetch ... " );
                    textWindow.sout( "URL Entered : \""
                        + e.arg +"\" ");
                    loadFileModel( (String)e.arg );
                    return false;
		}
		
		// Action events whose target is not a text field also reach this case; only the two lists
		// act on it.
		case Event.LIST_SELECT:
		    if ( e.target==listOfModels)
		    {
			String model = listOfModels.getSelectedItem();
			textWindow.sout( "  " );
			textWindow.sout( "Selected:   \""+model+"\" " );
			
			drawPad.rotatePause();
			drawPad.loadModel( model );
			
            // Same extension rule as loadFileModel.
            if( model.endsWith(".off") || model.endsWith(".nff")  )
		setRenderingMode(1);
			else
                 setRenderingMode(0);
			drawPad.repaint();
			drawPad.rotateResume();
			return super.handleEvent(e);
                    }
                    else if ( e.target==renderMode )   //wireframe defaults for now
                    {
                        // Indexes above 1 fall back to wireframe with a notice; only index 1
                        // selects solid rendering.
                        int i  = renderMode.getSelectedIndex();
                        if( i > 1 ){ i=0;
                        renderMode.select(0);
			textWindow.sout( "  " );
			textWindow.sout( "Sorry, I can't render in that mode." );
			textWindow.sout( " .off & .nff can be solid rendered." );
			textWindow.sout( "Hidden line removal and phong shading" );
			textWindow.sout( "are 'soon to be implemented' features." );
                        }
                        wantSolidRendering = (i==1) ;
                        drawPad.repaint();
                    }
		    break;
		    
	}  // switch
	
	// After the switch, button actions go to Window3d.commandAction and are consumed.
	if( e.target instanceof Button) {
	    if ( e.id== Event.ACTION_EVENT) {
		textWindow.sout( "button pushed ( A.E. ): " + e.arg );
		drawPad.commandAction(e);
	    }
	    return true;
	}
	else if ( e.target instanceof Checkbox )    {
            // The checkbox enables the speed bar only while spinning is on, and passes the event
            // on to Window3d.
            if ( e.id== Event.ACTION_EVENT)
	    {       
		angularSpeedControl.enable ( ((Checkbox)e.target).getState() );
		drawPad.commandAction(e);
            }
	    return ( super.handleEvent(e) );
	}
	else if ( e.target instanceof TextField)
            return false;
	
	return( true );
    }
    
    /**
     * Chooses a label from the page name. A name ending in java3dviewer.html keeps the main title;
     * any other name changes the title and adds venus.off to the list.
     */
    private
	boolean customizeApplet(){
	    
	    String firstArgPage = "";
	    
	    // lastIndexOf gives -1 when there is no slash, so p is 0 and the whole name is kept; for
	    // a/b.html, p is 2 and webPage is b.html.
	    int p = Math.max(-1,firstArgPage.lastIndexOf("/"))+ 1;
	    String webPage = firstArgPage.substring(p) ;
	    String customVersion;
	    
	    if ( firstArgPage.endsWith("java3dviewer.html") )
		customVersion = "k-12 Mathematics";
	    else {
		customVersion = "Java / Graphics ";
		labelOfProgram.setText(  TitleLineMainAlt  );
		// countItems() - 2 inserts before the last two entries. With the 22 built-in names it
		// lands at index 20, ahead of teapot.off and arrow.nff.
		listOfModels.addItem	("venus.off"    , listOfModels.countItems()-2);
	    }
            
	    textWindow.sout( "\"" + webPage + "\" gets " + customVersion
		+ " customized features ");
            
	    return true;
    }
    
    
    
    /*
     *      Stops the applet when the page gives a different home page parameter.
     */
    private
	void verifyNoTampering()
    {
	// Compares a page parameter with a fixed expected value. A mismatch prints a message, shows a
	// status line and throws SecurityException out of init.
	String param_my_home_name = "HomePageOfAppletAuthor";
	String param_my_home_value
	    = "http://author-home.example/index.html";
	String s="Quiting : I don't want to play (tampered).";
	
	// A missing parameter makes getParameter return null and equals throw NullPointerException,
	// which is caught and only logged, so init goes on.
	try {
	    boolean ok = super.getParameter(param_my_home_name).equals( param_my_home_value );
	    if (!ok) {
		System.err.println( s );
		super.showStatus(s);
		throw new  SecurityException( "Security Exception : " + s );
	    }
	} catch (java.lang.NullPointerException e) {
	    System.err.println("error paramter check: "+ e);
	    
	}
    }
    
    @Override
    public String getAppletInfo() {
	return "Java 3d Viewer of Wireframes and Faceted Objects " +
	"Written by Jordan Reyes, derived in part from  Sun's demo, " +
	" et al., including an earlier program of my own.";
    }

    /**
	 * @param m the index in the render mode list: 0 = wireframe, 1 = solid
	 */
	public void setRenderingMode(int m) {
		// Keeps the flag and the list selection in step; renderMode must already exist, so call
		// this only after init.
		wantSolidRendering = (m==1);
	    renderMode.select(m);
	}
}
