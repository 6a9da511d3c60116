import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.IRenderer;
import com.threed.jpct.Loader;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;
import com.threed.jpct.procs.BloomGLProcessor;

import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;

class DevKit
{

	private FrameBuffer _buffer = null;
	private World _world = null;
	private FocalPoint _focalPoint = null;
	private CameraManager _cameraMgr = null;
	private InputManager _inputMgr = null;
	
	private Frame _frame = null;
	private Graphics _gFrame = null;
	private BufferStrategy _bufferStrategy = null;
	private GraphicsDevice _device = null;
	private int _titleBarHeight = 0;
	private int _leftBorderWidth = 0;
	
	private int _fps, _lastFps;
	private long _totalFps;
	private int _pps, _lastPps;
	
	private boolean _isIdle = false;

	
	private DevKit(String[] args)
	{
		Config.maxPolysVisible = 100000;
		
		_inputMgr = new InputManager();
		
		for (int index=0; index < args.length; index++)
		{
            // Is the program running in fullscreen mode?
			if (args[index].equals("fullscreen")) { 
				_inputMgr.fullscreen = true;
				Config.glFullscreen = true;
            }

            // Are textures mipmapped?
            if (args[index].equals("mipmap")) {
                Config.glMipmap = true;
            }

            // Is trilinear filtering in use?
            if (args[index].equals("trilinear")) {
                Config.glTrilinear = true;
            }

            // Is high color used?
            if (args[index].equals("16bit")) {
                Config.glColorDepth = 16;
            }

			// Malformed numbers are skipped silently. "width=800" yields 800 through substring(6).
			try {
	            if (args[index].startsWith("width=")) {
	            	_inputMgr.width = Integer.parseInt(args[index].substring(6));
	            }
	
	            if (args[index].startsWith("height=")) {
	            	_inputMgr.height = Integer.parseInt(args[index].substring(7));     
	            }
	
	            // Do refreshrate matter?
	            if (args[index].startsWith("refresh=")) {
	            	Config.glRefresh = Integer.parseInt(args[index].substring(8));
	            }
	
	            // Override default zbuffer-size?
	            if (args[index].startsWith("zbuffer=")) {
	            	Config.glZBufferDepth = Integer.parseInt(args[index].substring(8));
	            	// A 16-bit depth buffer also turns on fixed blitting.
	            	if (Config.glZBufferDepth == 16) {
	            		Config.glFixedBlitting = true;
	            	}
	            }
            
			} catch (Exception e) {}
		}

		_isIdle = false;
		_inputMgr.switchMode = 0;
		_totalFps = 0;
		_fps = 0;
		_lastFps = 0;

		_world = new World();
		new TextureConfig();

		Config.fadeoutLight = false;
        // Lights config.
		_world.getLights().setOverbrightLighting(255);
        _world.getLights().setRGBScale(2);
		_world.setAmbientLight(25, 30, 30);
		_world.addLight(new SimpleVector(   0f, -1000f,    0f), 10f, 10f, 10f);
		_world.addLight(new SimpleVector(-1000f,  -150f, 1000f), 22f, 05f, 04f);
		_world.addLight(new SimpleVector( 1000f,  -150f,-1000f), 04f, 02f, 22f);

		// Far plane.
        Config.farPlane = 50000f;
		
        // Focal point.
        _focalPoint = new FocalPoint();
        _focalPoint.init(_world);
		
		// Camera manager.
		_cameraMgr = new CameraManager(_world);
		// The camera follows this focal point object, because CameraManager always uses the first
		// object added.
		_cameraMgr.addObject3D(_focalPoint.getObject3D(FocalPoint.DEFAULT_OBJECT));
		
		// Tune the settings for outdoor scenes.
		Config.tuneForOutdoor();

        // Create the frame and the frame-buffer.
		initializeFrame();
		// The buffer starts with the software renderer, and SWITCH_RENDERER then flips it to
		// OpenGL. Startup therefore always ends in OpenGL mode with the AWT frame hidden, and the
		// frame must exist first for that.
		initializeBuffer();

		_inputMgr.initializeGUI(_world, _focalPoint);

		// Clear the loader cache.
		System.out.println("Starting gameloop....");
		Loader.clearCache();
		gameLoop();
	}

	/**
	 * Create the window or the fullscreen frame.
	 */
	private void initializeFrame()
	{
		if (_inputMgr.fullscreen) 
		{			
            // Fullscreen.
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			_device = ge.getDefaultScreenDevice();
			GraphicsConfiguration dm = _device.getDefaultConfiguration();
			
			_frame = new Frame(dm);
            _frame.setUndecorated(true);
            _frame.setIgnoreRepaint(true);
             
            _device.setFullScreenWindow(_frame);
            if (_device.isDisplayChangeSupported()) {
            	// A refresh rate of 0 leaves it unspecified, and the mode is changed only where
            	// the device allows it.
            	_device.setDisplayMode(new DisplayMode(_inputMgr.width, _inputMgr.height, 32, 0));
            }

            // Complete/create remaining frame settings.
            _frame.createBufferStrategy(2);
            _bufferStrategy = _frame.getBufferStrategy();
            // This graphics is local, so the field stays null in fullscreen and display()
            // fetches its own graphics each frame.
            Graphics g = _bufferStrategy.getDrawGraphics();
            _bufferStrategy.show();
            g.dispose();
		} 
		else 
		{
			// Windowed.
			_frame = new Frame();
			_frame.setTitle("jPCT " + Config.getVersion());
            _frame.pack();
			
            // Retrieve insets size.
            Insets insets = _frame.getInsets();
            _titleBarHeight = insets.top;
            _leftBorderWidth = insets.left;            
			// The window is sized so the drawable area is exactly width by height inside the
			// borders. display() draws at the same inset offset.
			_frame.setSize(
                _inputMgr.width  + _leftBorderWidth + insets.right,
                _inputMgr.height + _titleBarHeight  + insets.bottom
            );
            
            // Complete/create remaining frame settings.
			_frame.setResizable(false);
			_frame.show();
			_gFrame = _frame.getGraphics();		
		}
		
		// Input setup runs only once, and not again when the frame is rebuilt on a renderer
		// switch.
		if (!_inputMgr.initialized())
		{
			_inputMgr.init(_frame, _cameraMgr);
		}
        
		// Add the window listener.
		_frame.addWindowListener(new WindowEvents());
	}
	
	
    /**
	 * Show the buffer output.
	 */
	private void display()
	{		
		if (!_inputMgr.openGL) {
			if (!_inputMgr.fullscreen) {
				_buffer.display(_gFrame, _leftBorderWidth, _titleBarHeight);
			} else {
				Graphics g = _bufferStrategy.getDrawGraphics();
				g.drawImage(_buffer.getOutputBuffer(), 0, 0, null);
				_bufferStrategy.show();
		 		g.dispose();				
			}			
		}
		else
		{
			_buffer.displayGLOnly();
		}
	}
	
	/**
	 * Initialize the FrameBuffer.
	 */
	private void initializeBuffer()
	{
		try {
			World.setDefaultThread(Thread.currentThread());
			_buffer = new FrameBuffer(_inputMgr.width, _inputMgr.height, 0);
			_buffer.enableRenderer(IRenderer.RENDERER_SOFTWARE);
			_buffer.setBoundingBoxMode(false);
			_buffer.optimizeBufferAccess();
			// Set the rendering mode.
			_inputMgr.switchMode = InputManager.SWITCH_RENDERER;
			switchOptions();
		} catch (Exception e) {
			System.err.println("DevKit::initializeBuffer() " + e.getMessage());
			e.printStackTrace();
			System.exit(1);
		}
	}

	
	// the game loop.
	//
	private void gameLoop()
	{
        // Start frame timer.
        Timer timer = new Timer(25);
        timer.start();
        
        // Start fps timer.
        Timer fps_timer = new Timer(1000);
        fps_timer.start();        
		
		while (!_inputMgr.exit) 
		{
			if (!_isIdle) 
			{
                // Put new data into the world or modify some things... here is the place to do that.
				long ticks = timer.getElapsedTicks();
				// Simulation runs in fixed 25 ms steps, as many as have passed, independent of how
				// fast frames render.
				for (int i=0; i < ticks; i++) 
                {
					_cameraMgr.update(_focalPoint);
					_focalPoint.checkMoveSelected();
					_inputMgr.checkMoveLight();
				}
				_inputMgr.processKeyboardMouse(_buffer, _world, _focalPoint);
				_cameraMgr.checkModifySettings();
                
                // Check if we have to switch the renderer.
				if (_inputMgr.switchMode != 0) 
                {
					switchOptions();					
				}
                
                // Render the world to the buffer.
				_buffer.clear(Color.BLACK);
				_world.renderScene(_buffer);
                
				if (!_inputMgr.wireframe) 
				{
					_world.draw(_buffer);
				} 
                else 
                {
					_world.drawWireframe(_buffer, Color.white);
				}
                				
				if (_inputMgr.bloom) 
                {
					_buffer.runPostProcessors();
				}
                
 				_inputMgr.updateGUI();
				_buffer.update();

				display();
                
				// Count frames and polygons.
                _fps++;						
                _pps += _world.getVisibilityList().getSize();
				// Once per second, _totalFps becomes the number of frames drawn since the last
				// reading.
				if (fps_timer.getElapsedTicks() > 0)
				{
					// Get the current fps.
	                _totalFps = _fps - _lastFps;
					_lastFps = _fps;
					_lastPps = _pps;
					_pps = 0;
				}
				Thread.yield();
			} 
			else
            {
				try {
					// While minimized or switching renderers, the loop only checks every 500 ms.
					Thread.sleep(500L);
				} catch (InterruptedException e) {}
			}
		}
		
		// Clean up.
		if (_inputMgr.openGL)
        {
			_buffer.disableRenderer(IRenderer.RENDERER_OPENGL);
        }
		else
        {
			if (_inputMgr.fullscreen)
				_device.setFullScreenWindow(null);			
        }
			
		// exit comes after the renderer cleanup, so the fullscreen window is released first.
		System.exit(0);		
	}
	
	
	
	/**
	 * Toggle state settings such as the render mode.
	 */
	private void switchOptions()
	{
		switch (_inputMgr.switchMode) 
		{			
			case InputManager.SWITCH_RENDERER: // switch between software and opengl mode.
			{				
				_isIdle = true;
				
				if (_buffer.usesRenderer(IRenderer.RENDERER_OPENGL)) {
					// Going back to software disposes the old frame, so a fresh one is built
					// below.
					_inputMgr.destroy();
					_buffer.removeAllPostProcessors();
					_buffer.disableRenderer(IRenderer.RENDERER_OPENGL);
					_buffer.enableRenderer(IRenderer.RENDERER_SOFTWARE, 1);
					_inputMgr.openGL = false;
					if (_inputMgr.fullscreen)
						_device.setFullScreenWindow(null);
					_frame.hide();
		            _frame.dispose();
					initializeFrame();
				} 
				else 
				{				
					_frame.hide();
					_buffer.enableRenderer(IRenderer.RENDERER_OPENGL, 1);
					_buffer.disableRenderer(IRenderer.RENDERER_SOFTWARE);
					// A bloom processor is added on every switch to OpenGL and removed on the way
					// back, and it only runs while the bloom flag is set.
					BloomGLProcessor bloom = new BloomGLProcessor();
					_buffer.addPostProcessor(bloom);
					_inputMgr.openGL = true;
					_inputMgr.initOGL();
				}
				_isIdle = false;
				break;
			}
			
		}
		
		// This is cleared after any code, so unknown codes are dropped.
		_inputMgr.switchMode = 0;
	}
	

	// The window events.
	//
	private class WindowEvents extends WindowAdapter 
	{
		public void windowIconified(WindowEvent wEvt) { _isIdle = true; }
		public void windowDeiconified(WindowEvent wEvt) { _isIdle = false; }
	}

	// Millisecond tick timer.
	//
	private class Timer
	{
		private long ticks = 0;
	    private long granularity = 0;

	    public Timer(int granularity)
	    {
	        this.granularity = granularity;
	    }

	    public void start()
	    {
	        this.ticks = System.currentTimeMillis();
	    }

	    public void reset()
	    {
	        start();
	    }

	    public long getElapsedTicks()
	    {
	        long now = System.currentTimeMillis();
	        long elapsed = now - ticks;
	        
	        if (elapsed >= granularity)
	        {
	            // The remainder is kept, so no time is lost. With 60 ms elapsed at 25 ms, this
	            // gives 2 ticks and carries 10 ms over.
	            ticks = now - (elapsed % granularity);
	            
	        	return elapsed / granularity;
	        }
	        
	        return 0;
	    
	    }
	}
	
	public static void main(String[] args) 
	{
		new DevKit(args);
	}
	
	
}
