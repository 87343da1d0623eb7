package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;

/**
 * Superfície de desenho animada: uma thread própria desenha os controladores
 * de movimento, com um intervalo mínimo de 16 ms entre quadros.
 */
class ZentaniaAnimatedSurfaceView extends ZentaniaSurfaceBase implements
	SurfaceHolder.Callback {

    class RenderThread extends Thread {

	private static final int FPS_SAMPLE_COUNT = 60;

	private static final int FRAME_INTERVAL_MS = 16;

	private static final int FPS_WINDOW_MS = 1000;

	private static final int FPS_HISTORY_SIZE = 10;

	private volatile boolean running = true;

	private boolean needsClear = false;
	private SurfaceHolder holder;

	private DecimalFormat fpsFormat = new DecimalFormat("0.##");

	volatile long lastActivity;
	long frameElapsed;
	int sleepTime;

	private long windowStart = 0, lastReport = 0, totalFrames = 0,
		pendingFrames = 0;
	private int framesInWindow = 0;
	private long frameCount = 0, sampleIndex = 0;
	private double averageFps = 0.0;

	private double[] fpsHistory;

	RenderThread(SurfaceHolder holder, Context ctx) {
	    log("<449>");
	    this.holder = holder;
	    context = ctx;
	    lastActivity = System.currentTimeMillis();
	}

	void setRunning(boolean run) {
	    running = run;
	}

	void drawFrame() {
	    Canvas canvas;
	    lastActivity = System.currentTimeMillis();
	    boolean needsDraw = false;

	    synchronized (controllerList) {
		for (MotionController mc : controllers) {
		    needsDraw |= mc.refresh(true);
		}
	    }

	    if (needsDraw || needsClear) {
		canvas = null;
		try {
		    canvas = holder.lockCanvas();
		    if (canvas != null) {
			drawDepth++;
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			synchronized (controllerList) {
			    // check the motion controllers for state and draw them
			    for (MotionController mc : controllers) {
				mc.draw(canvas);
			    }
			}
			needsClear = needsDraw;
		    }
		}
		finally {
		    if (canvas != null) {
			if (drawDepth > 1) {
			    logMessage("<450>");
			} else if (drawDepth < 1) {
			    logMessage("<451>");
			}
			try {
			    // draw the canvas on surface
			    holder.unlockCanvasAndPost(canvas);
			} catch (IllegalArgumentException ixc) {
			    logMessage("<452>");
			    // send the exception to crash reporter
			    ErrorReporter.reportException(context, ixc);

			    final int myPid = android.os.Process.myPid();
			    android.os.Process.killProcess(myPid);

			    logMessage("<453>" + drawDepth + "<454>");
			} finally {
			    drawDepth--;
			}
		    } else if (running) {
			// no canvas available: reset the redraw flags
			logMessage("<455>");
			clearAll();
		    }
		}
	    }

	}

	private void clearAll() {
	    synchronized (controllerList) {
		for (MotionController mc : controllers) {
		    mc.setRedraw(false);
		    needsClear = false;
		}
	    }
	}

	@Override
	public void run() {

	    initFpsHistory();

	    dispatchVisibility(true);

	    while (running && !isInterrupted()) {

		// aguarda até completar o intervalo do quadro
		throttleFrame();

		synchronized (frameLock) {
		    if (renderRequested) {
			try {
			    frameLock.notifyAll();
			    // espera no máximo 16 ms por um sinal
			    frameLock.wait(FRAME_INTERVAL_MS);
			    renderRequested = false;
			} catch (InterruptedException e) {
			    // está tudo bem
			}
		    }

		    throttleFrame();

		    drawFrame();
		}
	    }
	    log("<456>");
	}

	private void throttleFrame() {
	    frameElapsed = System.currentTimeMillis() - lastActivity;
	    sleepTime = (int) (FRAME_INTERVAL_MS - frameElapsed);
	    if (sleepTime > 0) {
		try {
		    sleep(sleepTime);
		} catch (InterruptedException ie) {
		    // allright
		}
	    }
	}

	@SuppressWarnings("unused")
	private void updateFps() {
	    framesInWindow++;
	    frameCount++;
	    lastReport += System.currentTimeMillis() - lastReport;
	    if ((lastReport >= windowStart + FPS_WINDOW_MS)) {

		double fps = framesInWindow
			/ (FPS_WINDOW_MS / 1000);
		fpsHistory[(int) sampleIndex % FPS_HISTORY_SIZE] = fps;
		sampleIndex++;

		double sum = 0;

		for (int i = 0; i < FPS_HISTORY_SIZE; i++) {
		    sum += fpsHistory[i];
		}

		if (sampleIndex < FPS_HISTORY_SIZE) {
		    averageFps = sum / sampleIndex;
		} else {
		    averageFps = sum / FPS_HISTORY_SIZE;
		}

		totalFrames += pendingFrames;
		pendingFrames = 0;
		framesInWindow = 0;
		lastReport = 0;
		lastReport = System.currentTimeMillis();
		windowStart = lastReport;
		log("<458>" + fpsFormat.format(fps));
	    }
	}

	private void initFpsHistory() {
	    fpsHistory = new double[FPS_HISTORY_SIZE];
	    for (int i = 0; i < FPS_HISTORY_SIZE; i++) {
		fpsHistory[i] = 0.0;
	    }
	}
    } // fim do render thread

    private SurfaceHolder surfaceHolder; // superfície de desenho

    private RenderThread renderThread;

    private SurfaceView surfaceView; // suporte para a superfície de desenho

    private volatile boolean renderRequested;

    private boolean visible;
    final Object frameLock;
    private final Object visibilityLock;
    private static int drawDepth = 0;

    /**
     * Construtor do objeto ZentaniaAnimatedSurfaceView
     * 
     * @param ctx
     *            o contexto
     * @param listener
     *            o objeto repassado à classe base
     */
    ZentaniaAnimatedSurfaceView(Context ctx, ZentaniaSurfaceBase.Listener listener) {
	super(ctx, listener);

	surfaceView = new SurfaceView(ctx) {

	    @Override
	    protected void onAttachedToWindow() {
		// só anexa quando já existe um parent
		if (getParent() != null) {
		    super.onAttachedToWindow();
		} else {
		    if (Build.VERSION.SDK_INT >= 19) {
			log("<443>" + isAttachedToWindow());
		    } else {
			log("<444>");
		    }
		}
	    }

	    @Override
	    public void invalidate() {
		super.invalidate();
		requestForRender();
	    }

	    @Override
	    public void invalidate(@NotNull Rect dirty) {
		super.invalidate(dirty);
		requestForRender();
	    }

	    @Override
	    public void invalidate(int l, int t, int r, int b) {
		super.invalidate(l, t, r, b);
		requestForRender();
	    }

	    @Override
	    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ZentaniaAnimatedSurfaceView.this.surfaceChanged(null, 0, w, h);
	    }
	};

	super.attachView(surfaceView); // entrega a view à classe base

	controllers = controllerList.toArray(new MotionController[controllerList.size()]);
	frameLock = new Object();
	visibilityLock = new Object();

	surfaceHolder = surfaceView.getHolder();
	if (surfaceHolder != null) {
	    // registrar callback
	    surfaceHolder.addCallback(this);
	    surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
	}
	surfaceView.setWillNotDraw(true);
	log("<438>");
    }

    private void startRenderThread() {
	stopRenderThread();
	renderThread = new RenderThread(surfaceHolder, context);
	renderThread.start();
    }

    /**
     * altera o estado visível da superfície
     * 
     * @param visible
     *            change the visibility
     */
    private void dispatchVisibility(final boolean visible) {
	synchronized (visibilityLock) {
	    ZentaniaAnimatedSurfaceView.this.visible = visible;
	    if (visibilityListener != null) {
		if (ZentaniaUtils.isMainThread()) {
		    visibilityListener.onVisibilityChanged(visible);
		} else {
		    handler.post(new Runnable() {
			@Override
			public void run() {
			    visibilityListener.onVisibilityChanged(visible);
			}
		    });
		}
	    }
	}
    }

    void stopRenderThread() {
	if (renderThread != null) {
	    dispatchVisibility(false);
	    renderThread.setRunning(false);
	    boolean retry = true;
	    while (retry) {
		try {
		    renderThread.interrupt();
		    renderThread.join();
		    retry = false;
		} catch (InterruptedException e) {

		}
	    }
	    renderThread = null;
	    log("<445>");
	}
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
	log("<446>");
    }

    @Override
    public void surfaceChanged(SurfaceHolder ignore, int format, int w, int h) {
	log("<447>" + w + "<38>" + h + "<2>");
	if (w > 1) {
	    setSurfaceSize(w, h);
	    if (renderThread == null) {
		startRenderThread();
	    }
	} else {
	    stopRenderThread();
	}
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
	log("<448>");
	stopRenderThread();
    }

    /**
     * pede ao parent a região transparente da superfície e solicita
     * uma nova renderização.
     */
    void detachSurface() {
	if (surfaceView.getParent() != null) {
	    surfaceView.getParent().requestTransparentRegion(surfaceView);
	}
	requestForRender();
    }

    Object requestFrameLock(boolean flag) {
	renderRequested = flag;
	return frameLock;
    }

    /**
     * desenha um quadro imediatamente, se a thread estiver ativa e a
     * superfície visível
     * 
     * @return true se o quadro foi desenhado
     */
    boolean renderFrame() {
	boolean b = false;
	if (renderThread != null && visible) {
	    renderThread.drawFrame();
	    renderRequested = false;
	    b = true;
	}
	return b;
    }

    @Override
    public void release() {
	stopRenderThread();
	super.release();
    }

    @Override
    void log(String msg) {
	ZentaniaUtils.debug("<459>", msg);
    }

    static void logMessage(String msg) {
	ZentaniaUtils.error("<459>", msg, null);
    }

}
