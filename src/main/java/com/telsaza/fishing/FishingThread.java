/*
 * Runs the fishing screen as its own game-loop thread. Each frame it turns the latest touch into a
 * one-tick Stage, advances the lasting Status of the cast, bite and fight, then draws the scene.
 * Drawing goes to a 480x640 buffer that is scaled onto the lower part of the screen, with a sky
 * gradient filling the band above it. Touch handlers and the loop share the cursor, fish, status
 * and power fields, so those methods synchronize on this object. The depth map read from the
 * location file decides where a cast may land, where the fish may move and what the echo sounder
 * panel plots.
 */
package com.telsaza.fishing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import com.telsaza.callback.StringCallback;
import com.telsaza.main.GamePrefs;
import com.telsaza.main.GameState;
import com.telsaza.main.R;
import com.telsaza.util.AssetLoader;
import com.telsaza.util.BroadcastActions;
import com.telsaza.util.Effects;
import com.telsaza.util.GameClock;
import com.telsaza.util.Pair;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

import java.util.Random;
import java.util.Timer;

public final class FishingThread extends Thread {

	/**
	 * Gets refusal hints for a cast; statusListener gets fight results. stepGame calls both
	 * without a null check, so they must be set before the first cast.
	 */
	public StringCallback hintListener;
	public StringCallback statusListener;
	
	/**
	 * Daemon Timer carrying the 3500 ms GenFishTask. A new one is made per cast, and every reset
	 * path cancels it.
	 */
	Timer timer;
	Canvas bufferCanvas;
	/**
	 * Built in layout to be skyHeight tall; applyTheme installs one of them as the backgroundPaint
	 * shader.
	 */
	LinearGradient daySkyGradient, nightSkyGradient;

	/**
	 * state is a one-tick command set by updateState and consumed by stepGame, which always
	 * returns it to DEFOULT; status is the phase that lasts across ticks.
	 */
	private Stage state = Stage.DEFOULT;
	private Status status = Status.DEFOULT;

	private Rect mapRect;
	private Rect buttonRect;
	private Rect upperRect;

	/**
	 * 1 while the reel button is held, 0 otherwise; it also indexes buttonImages to pick the
	 * pressed or raised picture.
	 */
	private byte touchState;

	Context context; 
	private SurfaceHolder holder;
 
	private Paint spritePaint;

	private Bitmap buffer, background, panelImage; 
 
	private Vibrator vibrator;
	
	private boolean vibrated = false;

	private boolean dayThemeLoaded;

	private AssetLoader assets;
	
	private Random random;
	
	/**
	 * Set by onTouchUp for a short tap and cleared by updateState once it is mapped to a Stage, so
	 * each tap acts exactly once.
	 */
	private Boolean tapPending;
	
	/**
	 * Per-tick dx, dy that moves the fish while it wanders in PREDVYVOD and VYVOD.
	 */
	private Pair fishMove;
	
	/**
	 * Bite pattern picked on entering PREDVYVOD: first is the starting sprite frame, second the
	 * frame the animation climbs to.
	 */
	private Pair biteFrames;

	private Bitmap[] progressImages;
	private Paint linePaint;

	private Bitmap[] buttonImages;
	/**
	 * spriteFrame indexes poplImages (0..23), bobOffset is the 0..2 pixel jiggle of the donka
	 * marker, and phaseCounter counts ticks or nibbles left in the current phase.
	 */
	private int spriteFrame = 0;
	private int bobOffset = 0;
	private int phaseCounter = 0;

	private int fishX, fishY; 
	private int idleCounter;
	private int touchX;
	private int touchY;

	/**
	 * True when the pending tap hit the water rather than the button. In VYVOD a water tap pulls
	 * the tackle out instead of reeling. stepGame clears it at the end of every tick.
	 */
	private boolean waterTapped;

	/**
	 * Set on each cast: rodStrength is tools.weight * tools.condition, lineStrength is
	 * ropes.weight * 1000.
	 */
	private int rodStrength;
	private int lineStrength;

	private Bitmap[] poplImages;

	private Bitmap[] rodImages;

	private Rect lowerRect;

	private int screenWidth;
	private int screenHeight;
	/**
	 * Design pixels per screen pixel, designWidth / screenWidth, used to map touches into buffer
	 * coordinates.
	 */
	private float scale;

	private Paint backgroundPaint;

	private final int designHeight = 640;

	private final int designWidth = 480;

	/**
	 * Height of the screen band above the scaled buffer, filled with the sky gradient.
	 */
	private int skyHeight;
	// 480x640
	private final int panelTop = designHeight - 150;

	private Paint textPaint; 
	private final int statsX = 53;
	private final int statsY = designHeight - 112;

	private long frameStart = 1;
	private long prevFrame = 1;
	private long frameEnd = 1;
	private int frameTime = 1;

	Mode tackleMode;

	/**
	 * Float setting depth, 50 by default. It picks the cast sprite and caps the float marker depth
	 * on the echo sounder.
	 */
	int threshold;

	/**
	 * Fight progress, 0..100, raised by power on each reeling tick.
	 */
	float progress;

	/**
	 * Aim point in buffer coordinates; the cast lands here and the crosshair is drawn here.
	 */
	int cursorX, cursorY;

	private int mapRows;
	int mapTop;

	public FishingThread(Context context, SurfaceHolder holder) {

		this.holder = holder;
		this.context = context;

		running = false; 
		spritePaint = new Paint();

		assets = new AssetLoader(this.context);

		// The flag starts as true at night and false by day, the opposite of the theme in force,
		// so the first applyTheme call loads the matching background, music and sky shader.
		this.dayThemeLoaded = GameClock.getHour() >= 22 | GameClock.getHour() < 5;
		
		resourcePath = GamePrefs.locationPath;
		paused = false;
		
		progress = 0.0f; 

		backgroundPaint = new Paint();
		backgroundPaint.setDither(true);
		backgroundPaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setFakeBoldText(false);

		random = new Random(System.currentTimeMillis());
		// Start the aim point somewhere in 200..279 by 400..439.
		cursorX = 200 + random.nextInt(80);
		cursorY = 400 + random.nextInt(40);

		fishX = cursorX;
		fishY = cursorY;
		
		linePaint = new Paint();
		linePaint.setStrokeWidth(1.0f);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setShadowLayer(2.0f, 2.0f, 1.0f, 0xC8000000); 

		touchState = 0;
		tapPending = false;
		state = Stage.DEFOULT;

		// In buffer coordinates the button covers x 343..480 and y 493..640.
		buttonRect = new Rect(343, panelTop + 3, designWidth, designHeight);

		power = 0.0f;

		// Each component is -1, 0 or 1.
		fishMove = new Pair(Integer.valueOf(random.nextInt(3) - 1), Integer.valueOf(random.nextInt(3) - 1));

		rodStrength = 0;
		tackleMode = GameState.getMode();
		
		biteFrames = new Pair(Integer.valueOf(0), Integer.valueOf(0));

		threshold = 50;

		waterTapped = false;

		// Provisional layout so the rects and gradients exist before onSizeChanged. loadMap sets
		// mapTop and mapRows only afterwards, so mapRect is right only from the next layout call.
		layout(240, 240);
		
		vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);

		Effects.setHandler(new LostConnectionHandler(this));
		idleCounter = 0;

		loadMap();
		loadBitmaps();

		// integer division: pixels per depth column on the echo sounder graph
		columnWidth = 320 / mapRows;

	}

	/**
	 * Composes a frame. Map, panel, gauges, tackle, rod and echo sounder go onto the 480x640
	 * buffer. The buffer is then scaled under the sky band, and the overlays are drawn last in
	 * screen coordinates.
	 */
	private synchronized void drawScene(Canvas mainCanvas) {


		bufferCanvas.drawBitmap(background, 0f, 0f, null);
		bufferCanvas.drawBitmap(panelImage, 0f, panelTop, null);

		// The progress bar is 238 px wide, so progress 50 fills 119 px.
		float fillWidth = progress * 2.38f;
		if (fillWidth > 238f) fillWidth = 238f;
		if (fillWidth < 0f) fillWidth = 0f;
		bufferCanvas.drawBitmap(progressImages[0], 110, 500, null);

		// The clip limits the coloured bar to the filled width over the full-width background bar.
		bufferCanvas.save();
		bufferCanvas.clipRect(new RectF(110, 500, fillWidth + 110, 556));
		bufferCanvas.drawBitmap(progressImages[1], 110, 500, null);
		bufferCanvas.restore();

		Gauge.draw(bufferCanvas);
		bufferCanvas.drawBitmap(buttonImages[touchState], (float) buttonRect.left,
				(float) buttonRect.top, null);

		
		textPaint.setTextSize(28);
		textPaint.setColor(context.getResources().getColor(R.color.darkgreen));
		bufferCanvas.drawText(GameClock.getDateTimeText()[1], (float) statsX, (float) statsY, textPaint);

		textPaint.setTextSize(18);
		textPaint.setColor(context.getResources().getColor(R.color.darkgreen));
		bufferCanvas.drawText(GameClock.getShortDayName(), (float) statsX, (float) (statsY + 20), textPaint);
		

		// The crosshair is shown only while no cast is out.
		if (status == Status.DEFOULT) {

			linePaint.setColor(Color.WHITE);
			bufferCanvas.drawLine((float) (cursorX - 15), (float) cursorY, (float) (cursorX + 15), (float) cursorY,
					linePaint);
			bufferCanvas.drawLine((float) cursorX, (float) (cursorY - 15), (float) cursorX,
					(float) (cursorY + 15), linePaint);

		}

		RippleManager.drawRipples(this.bufferCanvas);



		// During a cast the float sprite or the donka dot sits at the fish position; in VYVOD a
		// smaller dot is drawn instead.
		if (status != Status.DEFOULT && status != Status.VYVOD) {
			switch (tackleMode) {
			case POPL:

				// Offsets put the float sprite's anchor on the fish point.
				int poplX = fishX - 34;
				int poplY = fishY - 29;
				spritePaint.setStyle(Paint.Style.FILL);
				bufferCanvas.drawBitmap(poplImages[spriteFrame], (float) poplX, (float) poplY,
						null);

				break;
			case DONKA:

				int x1 = fishX - 5;
				int y1 = (fishY - 2) + bobOffset;
				int x2 = fishX + 5;
				int y2 = (fishY + 2) + bobOffset;
				spritePaint.setColor(Color.WHITE);
				spritePaint.setStyle(Paint.Style.FILL);
				bufferCanvas.drawOval(new RectF(x1, y1, x2, y2), spritePaint);

				break;
			default:
				break;
			}

		} else if (status == Status.VYVOD) {

			int x1 = fishX - 3;
			int y1 = (fishY - 1) + bobOffset;
			int x2 = fishX + 3;
			int y2 = (fishY + 1) + bobOffset;
			spritePaint.setColor(Color.WHITE);
			spritePaint.setStyle(Paint.Style.FILL);
			bufferCanvas.drawOval(new RectF(x1, y1, x2, y2), spritePaint);

		}

		if (status != Status.DEFOULT) {

			// Each rod image covers 2.5 progress points. Progress 50 picks index 20, capped at
			// the last of 33.
			int imageIndex = (int) (progress / 2.5f);
			if (imageIndex > rodImages.length - 1) imageIndex = rodImages.length - 1;
			if (imageIndex < 0) imageIndex = 0;
			int imageX = designWidth - rodImages[imageIndex].getWidth();
			int imageY = 190;


			bufferCanvas.drawBitmap(rodImages[imageIndex], imageX, imageY, null);

		}

		drawInfoPanel(this.bufferCanvas);

		// The sky band comes from backgroundPaint's shader, then the buffer is stretched from
		// 480x640 to the rest of the screen with bitmap filtering.
		mainCanvas.drawRect(0, 0, screenWidth, skyHeight, backgroundPaint);

		Paint mainPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

		mainCanvas.drawBitmap(buffer, new Rect(0, 0, designWidth, designHeight),
				new Rect(0, skyHeight, screenWidth, screenHeight), mainPaint);
		
		// These overlays are drawn on the screen canvas after the buffer, so they sit on top of
		// it.
		if(GamePrefs.runStringEnabled) Ticker.draw(mainCanvas); 

		Marker.draw(mainCanvas);
		Bobber.draw(mainCanvas);
		Highlight.draw(mainCanvas);

	}

	/**
	 * Any exception, such as a null array or entry, is caught and ends the loop for that array.
	 */
	private static void recycleBitmaps(Bitmap[] bitmaps) {

		try {
			for (Bitmap bitmap : bitmaps) {
				bitmap.recycle();
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Recomputes screen-dependent geometry: scale, sky height, touch zones, mapRect and the sky
	 * gradients, then rescales the bait icon for the new width.
	 */
	private void layout(int screenWidth, int screenHeight) {

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		// A 720 px wide screen gives scale 0.6667.
		scale = (float) designWidth / screenWidth;

		// The buffer keeps a 3:4 aspect. A 720x1280 screen gives 720 * 1.333333 = 959, so
		// skyHeight is 321.
		skyHeight = screenHeight - (int) (screenWidth * 1.333333);

		// upperRect is the square just below the sky, which maps to buffer y 0..480 (the water).
		// lowerRect is the rest, holding the panel.
		upperRect = new Rect(0, skyHeight, screenWidth, skyHeight + screenWidth);
		lowerRect = new Rect(0, skyHeight + screenWidth, screenWidth, screenHeight);
		// The bottom is 2 px short of the last row's end, so any y it contains maps to a row below
		// mapRows.
		mapRect = new Rect(0, mapTop, designWidth, mapTop + (mapRows * 20) - 2);

		daySkyGradient = new LinearGradient(0, 0, 0, skyHeight, 0xFF2183FB,
				0xFF9CCAFF, Shader.TileMode.CLAMP);
		nightSkyGradient = new LinearGradient(0, 0, 0, skyHeight, 0xFF062471,
				0xFF103494, Shader.TileMode.CLAMP);

		updateBait();

	}

	/**
	 * Draws the echo sounder box. Once a cast is out and the player owns an echo sounder, it plots
	 * one depth-map column: the row index runs along x in columnWidth steps, depth runs down. A
	 * red marker and a depth label in centimetres mark the tackle's row.
	 */
	private void drawInfoPanel(Canvas gc) {
		
		Pair mapPos = toMapCell(cursorX, cursorY);
		Pair fishPos = toMapCell(fishX, fishY);
		int[] depths;
		
		// The plotted column follows the fish when echo animation is on, otherwise the cursor.
		if (GamePrefs.ehoAnimateEnabled) 
			depths = getDepthColumn((Integer) fishPos.first);
		else depths = getDepthColumn((Integer) mapPos.first);

		int mx = 0;
		for (int y = 0; y < depths.length; y++) {
			if (depths[y] > mx) mx = depths[y];
		}

		// The box is 65 px tall; a deepest value of 130 gives 0.5 px per unit, so depth 60 sits at
		// y 600.
		float depthScale = 65f / mx;

		float prevDepth = depths[0];
		float prevIndex = 0;

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(0xFFE8E8C2);
		p.setStyle(Paint.Style.FILL);
		gc.drawRect(5, 570, 325, 635, p);
 
		p.setColor(0xFFCABF8B);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(1);
		gc.drawLine(5, 591, 325, 591, p);
		gc.drawLine(5, 612, 325, 612, p);
 
		gc.drawLine(85, 570, 85, 635, p);
		gc.drawLine(165, 570, 165, 635, p);
		gc.drawLine(245, 570, 245, 635, p);
 
		p.setColor(0xFF806F4C);
		gc.drawRect(5, 570, 325, 635, p);

		if (status != Status.DEFOULT) {

			if (GameState.isEchoLot()) {

				p.setStrokeWidth(2);

				// Each pass joins the previous row's point to this row's point and adds a short 2
				// px tick at the previous point.
				for (int i = 0; i < depths.length; i++) {
					gc.drawLine(5 + (columnWidth * prevIndex),
							570 + (prevDepth * depthScale),
							5 + (columnWidth * i),
							570 + (depths[i] * depthScale),
							p);
					gc.drawLine(
							5 + (columnWidth * prevIndex),
							1 + (570 + (prevDepth * depthScale)),
							2 + (5 + (columnWidth * prevIndex)),
							2 + (570 + (prevDepth * depthScale)), p);
					prevDepth = depths[i];
					prevIndex = i;
				}

				// Carries the last depth flat to the box's right edge at x 325.
				gc.drawLine(5 + (columnWidth * prevIndex),
						570 + (prevDepth * depthScale),
						325, 570 + (prevDepth * depthScale), p);

				if (tackleMode == Mode.DONKA) {
					p.setColor(Color.RED);
					p.setStyle(Paint.Style.FILL);
					p.setTextAlign(Paint.Align.RIGHT);
					p.setTextSize(25);

					if (GamePrefs.ehoAnimateEnabled) {
						
						gc.drawCircle(
								5 + (columnWidth * (Integer) fishPos.second),
								570 + (depthMap[(Integer) fishPos.first][(Integer) fishPos.second] * depthScale) - 3,
								3, p);

						p.setColor(0xFF806F4C);
						gc.drawText(depthMap[(Integer) fishPos.first][(Integer) fishPos.second] + " см.",
							320, 630, p);
					} else {
						
						gc.drawCircle(
								5 + (columnWidth * (Integer) mapPos.second),
								570 + (depthMap[(Integer) mapPos.first][(Integer) mapPos.second] * depthScale) - 3,
								3, p);

						p.setColor(0xFF806F4C);
						gc.drawText(depthMap[(Integer) mapPos.first][(Integer) mapPos.second] + " см.",
							320, 630, p);
					}
				}
				if (tackleMode == Mode.POPL) {

					p.setColor(Color.RED);
					p.setStyle(Paint.Style.FILL);
					p.setTextAlign(Paint.Align.RIGHT);
					p.setTextSize(25);
					// The float marker is drawn at the float setting, capped at the cell depth, so
					// a 50 setting over 30 depth shows at 30.
					int drop = threshold;
					if (drop > depthMap[(Integer) fishPos.first][(Integer) fishPos.second]) {
						drop = depthMap[(Integer) fishPos.first][(Integer) fishPos.second];
					}

					if (GamePrefs.ehoAnimateEnabled) {
						
						gc.drawCircle(5
								+ (columnWidth * (Integer) fishPos.second),
								570 + (drop * depthScale)
										- 3, 3, p);

						p.setColor(0xFF806F4C);
						gc.drawText(depthMap[(Integer) fishPos.first][(Integer) fishPos.second] + " см.",
								320, 630,
								p);

					} else {
						gc.drawCircle(5
								+ (columnWidth * (Integer) mapPos.second),
								570 + (drop * depthScale)
										- 3, 3, p);

						p.setColor(0xFF806F4C);
						gc.drawText(depthMap[(Integer) mapPos.first][(Integer) mapPos.second] + " см.",
								320, 630,
								p);
					}
				}
			} else {
				// Without an echo sounder, only a text notice is shown.
				p.setColor(0xFF806F4C);
				p.setTextAlign(Paint.Align.CENTER);
				gc.drawText("У ВАС НЕТ ЭХОЛОТА", 170, 605, p);
			}
		}
	}

	/**
	 * Copies map column x, one depth per row, into a new array of mapRows values.
	 */
	private int[] getDepthColumn(int x) {
		int[] column = new int[mapRows];

		for (int y = mapRows - 1; y >= 0; y--) {
			column[y] = depthMap[x][y];
		}
		return column;
	}

	private int sleepTime = 40;

	/**
	 * Buffer point to depth-map cell as (column, row) with 20 px cells. With mapTop 290, point
	 * (250, 420) gives (12, 6).
	 */
	final Pair toMapCell(int x, int y) {

		return new Pair(Integer.valueOf(x / 20),
				Integer.valueOf((y - mapTop) / 20));

	}

	/**
	 * Reads the location file into depthMap and records maxDepth and mapTop. The text is skipped
	 * for 3 characters, then split on '/'. The first part is the row count; the second part is
	 * comma-separated depths in row order, 24 per row.
	 */
	private void loadMap() {
		String mapText = AssetLoader.readAssetText(resourcePath + "loc.arf");

		String[] parts = mapText.substring(3).split("\\/");

		mapRows = Integer.parseInt(parts[0]);

		// 24 columns of 20 px span the 480 px buffer width.
		depthMap = new int[24][mapRows];

		String[] depthValues = parts[1].split("\\,");

		int valueIndex = 0;
		maxDepth = 0;
		
		for (int y = 0; y < mapRows; y++) {
			for (int x = 0; x < 24; x++) {
				depthMap[x][y] = Integer.parseInt(depthValues[valueIndex]);
				valueIndex++;
				
				if (depthMap[x][y] > maxDepth) maxDepth = depthMap[x][y];
			}

		}
		// The map sits directly above the panel; 10 rows give mapTop 490 - 200 = 290.
		mapTop = panelTop - (mapRows * 20);
	}

	/**
	 * Allocates the drawing buffer, its canvas and every sprite set. Float frames are 1..24, rod
	 * frames 1..33 rescaled to 300 px high, and two images each go to the button, progress bar and
	 * Gauge.
	 */
	private void loadBitmaps() {

		buffer = Bitmap.createBitmap(designWidth, designHeight, Bitmap.Config.RGB_565);
		bufferCanvas = new Canvas(buffer);

		panelImage = AssetLoader.loadBitmap("/image/fon/loc_panel.jpg");
		background = AssetLoader.loadBitmap(resourcePath + "image.jpg");

		buttonImages = new Bitmap[2];
		poplImages = new Bitmap[24];
		rodImages = new Bitmap[33];
		progressImages = new Bitmap[2];

		for (int i = 0; i < poplImages.length; i++) {
			poplImages[i] = AssetLoader.loadBitmap("/image/popl/" + (i + 1) + ".png");	
		}

		for (int i = 1; i < rodImages.length + 1; i++) {
			Bitmap source = AssetLoader.loadBitmap("/image/ud/" + i + ".png");
			int newHeight = 300;
			int newWidth = (newHeight / source.getHeight()) * source.getWidth();
			
			rodImages[i - 1] = Bitmap.createScaledBitmap(source, newWidth, newHeight, false);
		}

		buttonImages[0] = AssetLoader.loadBitmap("/image/button/loc_button_up.png");
		buttonImages[1] = AssetLoader.loadBitmap("/image/button/loc_button_down.png");

		progressImages[0] = AssetLoader.loadBitmap("/image/other/progress_bg.png");
		progressImages[1] = AssetLoader.loadBitmap("/image/other/progress_color.png");

		Gauge.setBitmaps(AssetLoader.loadBitmap("/image/other/sandwich_color.png"),
				AssetLoader.loadBitmap("/image/other/sandwich_bg.png"));

	}
	
	/**
	 * Sets the bait icon shown by Highlight: the default drawable when no supplies are set, else
	 * the supplies image. It is 24 px on screens narrower than 360 px, 50 px otherwise.
	 */
	private void updateBait(){

		if(GameState.getCollectSpin().supplies == null){
		if(screenWidth < 360) Highlight.setBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bait_null), 24, 24, true));
			else Highlight.setBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bait_null), 50, 50, true));
		} else {
		if(screenWidth < 360) Highlight.setBitmap(Bitmap.createScaledBitmap(AssetLoader.loadBitmap(GameState.getCollectSpin().supplies.imagePath), 24, 24, true));
			else Highlight.setBitmap(Bitmap.createScaledBitmap(AssetLoader.loadBitmap(GameState.getCollectSpin().supplies.imagePath), 50, 50, true));
		}
	};

	private boolean paused = false;

	/**
	 * While paused the loop keeps updating state but skips drawScene.
	 */
	public synchronized void setPaused(Boolean state) {
		paused = state;
	}

	private boolean running;

	private float power;
	String resourcePath;
	int[][] depthMap;
	int maxDepth;
	float columnWidth;

	/**
	 * Turns input into this tick's Stage. A pending tap wins over a held button and is cleared
	 * after use. Holding the button triggers the strike in PREDVYVOD and reeling in VYVOD. With
	 * neither, the reel sound loop stops.
	 */
	private synchronized void updateState() {

		if (tapPending) {

			// A tap casts when idle, pulls out the tackle in WAIT or NOTHING, and strikes in POKL
			// or PREDVYVOD. In VYVOD it reels if on the button, and pulls out if on the water.
			if (status == Status.DEFOULT) {
				state = Stage.ZABROS;
			} else if (status == Status.WAIT) {
				state = Stage.DOSTAT;
			} else if (status == Status.NOTHING) {
				state = Stage.DOSTAT;
			} else if (status == Status.POKL) {
				state = Stage.PODSECHKA;
			} else if (status == Status.VYVOD && !waterTapped) {
				state = Stage.VYVAGIVANIE; // получение
				SoundManager.playLoop();
			} else if (status == Status.VYVOD && waterTapped) {
				state = Stage.DOSTAT;
			} else if (status == Status.PREDVYVOD) {
				state = Stage.PODSECHKA;
			}

			tapPending = false;
		} else if (touchState == 1) {
			if (status == Status.PREDVYVOD) {
				state = Stage.PODSECHKA; // подсечка rod
			} else if (status == Status.VYVOD) {
				state = Stage.VYVAGIVANIE; // получение
				SoundManager.playLoop();
			}

		} else {
			SoundManager.stopLoop();
		}

	}

	/**
	 * Advances one tick: applies the Stage from updateState, then steps the current status. Runs
	 * once per frame under this object's lock.
	 */
	private synchronized void stepGame() {

		// Checked every tick so the day and night theme flips when the game clock crosses 5:00 or
		// 22:00.
		applyTheme();

		Marker.animate();
		Bobber.animate();

		switch (state) {

		case DEFOULT:
		default:
			state = Stage.DEFOULT;
			// Without reeling, progress drops each tick and is truncated. Progress 40, power 2 and
			// weapons.power 10 give 40 - 1 = 39.
			if (status == Status.VYVOD) {
				float decayedProgress = progress - power * (GameState.getCollectSpin().weapons.power / 20f);
				progress = (int) decayedProgress;
				if (progress < 0) progress = 0;
			}

			break;

		case ZABROS:
			Pair castCell = toMapCell(cursorX, cursorY);

			// A cast needs the tackle assembled and water (depth above 0) under the cursor. A cast
			// onto land with assembled tackle does nothing.
			if (GameState.isCollectComplete() && depthMap[(Integer) castCell.first][(Integer) castCell.second] > 0) {

				if (Gauge.getLevel() < 1f){
					hintListener.accept("Есть хочу, ловить не буду");
				}
				else {

					SoundManager.playEffect(SoundEffect.Pluh);
					this.status = Status.WAIT;
					fishX = cursorX;
					fishY = cursorY;

					// The bite task fires 3500 ms after the cast.
					timer = new Timer(true);
					timer.schedule(new GenFishTask(this), 3500);

					rodStrength = GameState.getCollectSpin().tools.weight * GameState.getCollectSpin().tools.condition;
					lineStrength = GameState.getCollectSpin().ropes.weight * 1000;

					tackleMode = GameState.getMode();

					resetFishing();
					// A float set deeper than the water starts on frame 15 instead of 0.
					if (threshold > depthMap[(Integer) castCell.first][(Integer) castCell.second]) {
						this.spriteFrame = 15;
					} else {
						this.spriteFrame = 0;
					}
					
					RippleManager.spawn(fishX, fishY);
				}
			} else { 
				
				if (!GameState.isCollectComplete()) hintListener.accept("Удочка-то не собрана"); 
			}

			state = Stage.DEFOULT;

			break;

		// Pull out: the cast ends and any pending bite timer is cancelled.
		case DOSTAT:
			this.status = Status.DEFOULT;
			resetFishing();
			if (timer != null) try { timer.cancel(); } catch (Exception ex) { }

			state = Stage.DEFOULT;

			break;

		case PODSECHKA:
			// Striking before PREDVYVOD, that is during nibbles, loses the cast.
			if(status != Status.PREDVYVOD) {
				this.status = Status.DEFOULT;
				if (timer != null) try { timer.cancel(); } catch (Exception ex) { }
				resetFishing();
			} else {

				// Tension passed on is power * rodStrength / 11, truncated. Power 2 with rodStrength
				// 30 gives 5.
				Effects.start(GameState.getCollectSpin().stacks.size, (int) ((power * rodStrength) / 11) , random);

				this.status = Status.VYVOD;
				idleCounter = 0;
			}

			state = Stage.DEFOULT;

			break;

		case VYVAGIVANIE:

			this.progress += power;
			idleCounter = 0;

			// progress runs 0..100. Reaching it ends the fight with event 4 when rodStrength does
			// not exceed lineStrength, otherwise event 2.
			if (this.progress > 100) {
				this.progress = 100;
			}

			if (this.progress > 99) {

				status = Status.DEFOULT;
				resetFishing();
				int eventKind;

				if (rodStrength <= lineStrength) {
					eventKind = 4;
				} else {
					eventKind = 2;
				}

				if (eventKind == 2) {
					statusListener.accept("Порвалась леска!");
					SoundManager.playEffect(SoundEffect.CrashLes);
				}
				else {
					statusListener.accept("Сломалась удочка!");
					SoundManager.playEffect(SoundEffect.Crash);
				}
				BroadcastActions.sendMessage(context, "dropfish/" + eventKind);

			} else if (lineStrength < (int) ((power * rodStrength) / 11)) {

				status = Status.DEFOULT;
				resetFishing();

				statusListener.accept("Порвалась леска!");
				SoundManager.playEffect(SoundEffect.CrashLes);
				BroadcastActions.sendMessage(context, "dropfish/2");
				

			} else {

				// Vibrates once each time progress rises past 85; dropping below 85 re-arms it.
				if(progress >= 85 && !vibrated) {
					if (GamePrefs.vibroEnabled) vibrator.vibrate(25);
					vibrated = true;
				}
				
				if (progress < 85) vibrated = false;


				// Pulls the fish 3 px per tick toward x 440 and down toward y 486, refusing any
				// step onto a dry cell.
				Pair pullStep = new Pair(Integer.valueOf(0), Integer.valueOf(0));

				if (fishX < designWidth - 40) {
					pullStep.first = 3;
				}

				if (fishY < 486) {
					pullStep.second = 3;
				}

				if (fishX > designWidth - 40) {
					pullStep.first = -3;
				}

				// the fish has been pulled up to the shore
				if (fishY > 483) {
					status = Status.DEFOULT;
					resetFishing();
					statusListener.accept("Обновление");
					BroadcastActions.sendMessage(context, "savefish");
					SoundManager.playEffect(SoundEffect.Fish);
				}

				Pair nextCell = toMapCell((fishX + ((Integer) pullStep.first).intValue()),
						((Integer) pullStep.second).intValue() + fishY);
				if (depthMap[(Integer) nextCell.first][(Integer) nextCell.second] > 0) {
					fishX += ((Integer) pullStep.first);
					fishY += ((Integer) pullStep.second);
				}

			}

			state = Stage.DEFOULT;

			break;
		}

		state = Stage.DEFOULT;

		// Per-status step, run every tick after the Stage has been applied.
		switch (status) {

		case VYVOD:

			// After 150 ticks in VYVOD without reeling, about 10 s at the frame target, the cast
			// is reset.
			idleCounter += 1;

			if (idleCounter > 150) {
				resetGame();
				idleCounter = 0;
			}

			// 30% of ticks splash at the fish.
			int splash = random.nextInt(100);
			if (splash > 70) RippleManager.spawn(fishX, fishY);

			// 10% of ticks pick a new heading: dx is -2, 0 or 2 and dy is -4, -2, 0 or 2.
			if (random.nextInt(100) > 90) {
				fishMove = new Pair(Integer.valueOf((random.nextInt(3) - 1) * 2), Integer
						.valueOf((random.nextInt(3) - 1 - random.nextInt(2)) * 2));
			}

			if (random.nextInt(100) > 80) {
				fishMove.second = -1;
			}

			// Within the last 5 rows, which lie nearest the shore, the fish is forced to move up.
			if (((Integer) toMapCell(fishX, fishY).second).intValue() > mapRows - 5) {
				fishMove.second = -1;
			}

			Pair nextCell = toMapCell((fishX + ((Integer) fishMove.first).intValue()),
					((Integer) fishMove.second).intValue() + fishY);

			// The && checks mapRect before indexing depthMap, so a target outside the map never
			// reaches the array. A blocked move picks a new heading instead.
			if (mapRect.contains((fishX + ((Integer) fishMove.first).intValue()),
					((Integer) fishMove.second).intValue() + fishY)
					&& depthMap[(Integer) nextCell.first][(Integer) nextCell.second] > 0) {

				fishX += ((Integer) fishMove.first).intValue();
				fishY += ((Integer) fishMove.second).intValue();

			} else {

				fishMove = new Pair(Integer.valueOf((random.nextInt(3) - 1) * 2), Integer
						.valueOf((random.nextInt(3) - 1 - random.nextInt(2)) * 2));

			}

			break;

		case PREDVYVOD:

			// Only the fourth bite pattern (frames 0..6) sets 6 here. It has a long phaseCounter
			// of 150..229, and frames jump randomly to 2..6, then fall back one a frame, down to 0.
			if (((Integer) biteFrames.second).intValue() == 6) {

				if (phaseCounter <= 0) {
					this.status = Status.NOTHING;
					spriteFrame = 0;
					BroadcastActions.sendMessage(context, "jupdate");
                    
				} else {

					if (random.nextInt(100) > 90) {
						fishMove = new Pair(Integer.valueOf(random.nextInt(3) - 1),
								Integer.valueOf(random.nextInt(3) - 1));
					}

					nextCell = toMapCell((fishX + ((Integer) fishMove.first).intValue()), fishY
							+ ((Integer) fishMove.second).intValue());

					if (mapRect.contains((fishX + ((Integer) fishMove.first).intValue()),
										 ((Integer) fishMove.second).intValue() + fishY)
							&& depthMap[(Integer) nextCell.first][(Integer) nextCell.second] > 0) {

						fishX += ((Integer) fishMove.first).intValue();
						fishY += ((Integer) fishMove.second).intValue();

					} else {

						fishMove =  new Pair(Integer.valueOf(random.nextInt(3) - 1),
								Integer.valueOf(random.nextInt(3) - 1));
					}
					
					phaseCounter -= 1;

					if (spriteFrame < 5 && random.nextInt(100) > 70) {
						spriteFrame = random.nextInt(5) + 2;

						splash = random.nextInt(100);

						if (splash > 40) {

							RippleManager.spawn(fishX, fishY);
						}
					} else if (spriteFrame > 0) spriteFrame -= 1;

				}

			} else {

				// Other patterns climb one frame per tick up to the top frame; when the counter
				// runs out the bite is missed and status becomes NOTHING.
				if (phaseCounter <= 0) {
					this.status = Status.NOTHING;
					resetFishing();
					
	                BroadcastActions.sendMessage(context, "jupdate");

				}

				if(spriteFrame < ((Integer) biteFrames.second).intValue() ) spriteFrame++;
				
				phaseCounter -= 1;

			}

			break;

		// Nibbling phase, whose length is set by phaseCounter in strike.
		case POKL:

			switch (tackleMode) {

			case POPL:

				// On an idle float, 20% of ticks start a nibble of 1..6 frames that decays one
				// frame a tick. Each nibble uses up one count.
				if (spriteFrame == 0) {
					if (random.nextInt(100) >= 80) {

						spriteFrame = random.nextInt(6) + 1;

						phaseCounter -= 1;

						splash = random.nextInt(100);

						if (splash > 40) {

							RippleManager.spawn(fishX, fishY);
						}

						if (phaseCounter <= 0) {

							this.status = Status.PREDVYVOD;

							// A bite lasts 35..69 ticks, except pattern 3, which resets it to
							// 150..229.
							phaseCounter = 35 + random.nextInt(35);

							switch (random.nextInt(4)) {

							case 0:
								biteFrames = new Pair(Integer.valueOf(0), Integer.valueOf(7));
								break;
							case 1:
								biteFrames = new Pair(Integer.valueOf(8), Integer.valueOf(15));
								break;
							case 2:
								biteFrames = new Pair(Integer.valueOf(16), Integer.valueOf(23));
								break;
							case 3:
								biteFrames = new Pair(Integer.valueOf(0), Integer.valueOf(6));
								phaseCounter = 150 + random.nextInt(80);
								break;
							}

							spriteFrame = ((Integer) biteFrames.first).intValue();
						}

					}

				} else {

					spriteFrame -= 1;

					if (spriteFrame < 0)
						spriteFrame = 0;

				}

				break;

			case DONKA:

				// Donka nibbles jiggle the dot by 2 px. When the count runs out the fight starts
				// at once, with no strike stage.
				if (bobOffset == 0) {
					if (random.nextInt(100) >= 80) {

						bobOffset = 2;

						splash = random.nextInt(100);

						if (splash > 40) {

							RippleManager.spawn(fishX, fishY);
						}

						phaseCounter -= 1;

						if (phaseCounter <= 0) {

							this.status = Status.VYVOD;

							Effects.start(GameState.getCollectSpin().stacks.size, (int) ((power * rodStrength) / 11) , random);
							
							SoundManager.playEffect(SoundEffect.DinDin);

							if (GamePrefs.vibroEnabled) vibrator.vibrate(new  long[] {0, 150, 150, 150}, -1);

							idleCounter = 0;

						}

					}

				} else {

					bobOffset -= 1;

					if (bobOffset < 0)
						bobOffset = 0;
				}

				break;

			default:
				break;
			}

			break;
		default:
			break;

		}
		
		// A water tap counts only for the tick it arrives in.
		waterTapped = false;
	}

	/**
	 * Clears the per-cast values and stops Effects. Status is left to the caller.
	 */
	private void resetFishing() {
		
		Effects.stop();
		spriteFrame = 0;
		bobOffset = 0;
		progress = 0;
		power = 0;
		
	}

	public synchronized int getThreshold() {
		return this.threshold;
	}

	/**
	 * Starts nibbling on the current cast. It sets status POKL, a random drift, 12..26 nibbles and
	 * the power that later drives reeling speed and line tension.
	 */
	public synchronized void strike(float power) {
		
		if (timer != null) try { timer.cancel(); } catch (Exception ex) { }
		
		if (this.tackleMode == Mode.POPL) { 
			SoundManager.playEffect(SoundEffect.Pokl);

	        if (GamePrefs.vibroEnabled) vibrator.vibrate(new  long[] {0, 110, 110, 110}, -1);
	        
		}
		status = Status.POKL;
		fishMove = new Pair(Integer.valueOf(random.nextInt(3) - 1), Integer.valueOf(random.nextInt(3) - 1));
		phaseCounter = 12 + random.nextInt(15);
		spriteFrame = 0;
		bobOffset = 0;
		this.power = power;
		progress = 0;
	}
 
	/**
	 * Records the raw touch for drag deltas. With drag aim off, a touch on the water moves the
	 * cursor. A touch on the button marks it held.
	 */
	public synchronized void onTouchDown(float x, float y) {

		try {

			touchX = (int) x;
			touchY = (int) y;

			// Screen to buffer: with skyHeight 321 and scale 0.6667, y 800 becomes 319.
			int tx = (int) (x * scale);
			int ty = (int) ((y - skyHeight) * scale);

			if (!GamePrefs.dragAimEnabled && upperRect.contains((int) x, (int) y)) {

				cursorX = tx;
				cursorY = ty;

				// Keeps the cursor 10 px inside the water area: x 10..470, y mapTop+10..480.
				if (cursorX > 470)
					cursorX = 470;
				if (cursorX < 10)
					cursorX = 10;
				if (cursorY > 480)
					cursorY = 480;
				if (cursorY < mapTop + 10)
					cursorY = mapTop + 10;
			}
			if (lowerRect.contains((int) x, (int) y)) {

				if (buttonRect.contains(tx, ty)) {
					touchState = 1;
				}
			}

		} catch (Exception ex) {

		}

	}

	/**
	 * Releases the button. A touch shorter than tapTimeout counts as a tap, on the water only
	 * while a cast is out, and on the button at any time.
	 */
	public synchronized void onTouchUp(float x, float y, long time) {

		touchState = 0;

		try {

			int tx = (int) (x * scale);
			int ty = (int) ((y - skyHeight) * scale);

			if (time < GamePrefs.tapTimeout && upperRect.contains((int) x, (int) y)) {
				if (status != Status.DEFOULT) {
					tapPending = true;
					waterTapped = true;
				}
			}
			if (time < GamePrefs.tapTimeout && buttonRect.contains(tx, ty)) {
				tapPending = true;
				waterTapped = false;
			}

		} catch (Exception ex) {

		}

	}

	public synchronized void setThreshold(int newThreshold) {
		this.threshold = newThreshold;
	}

	/**
	 * Must be called with the real surface size before touches map correctly.
	 */
	public synchronized void onSizeChanged(int width, int height) {
		layout(width, height);
	}

	public synchronized void checkTheme() {
		
		dayThemeLoaded = (GameClock.getHour() >= 22 | GameClock.getHour() < 5);
		applyTheme();
	}

	/**
	 * With drag aim on and no cast out, moves the cursor by the scaled finger movement since the
	 * last event. Sliding off the button releases it.
	 */
	public synchronized void onTouchDrag(float x, float y) {

		int tx = (int) (x * scale);
		int ty = (int) ((y - skyHeight) * scale);

		if (!buttonRect.contains(tx, ty)) {
			touchState = 0;
		}

		try {

			if (GamePrefs.dragAimEnabled && upperRect.contains((int) x, (int) y)) {
				if (status == Status.DEFOULT) {

					// Storing the new touch point below makes each drag step relative; a 30 px
					// move at scale 0.6667 shifts the cursor 20.
					cursorX -= (int) ((touchX - x) * scale);
					cursorY -= (int) ((touchY - y) * scale);

					if (cursorX > 470)
						cursorX = 470;
					if (cursorX < 10)
						cursorX = 10;
					if (cursorY > 480)
						cursorY = 480;
					if (cursorY < mapTop + 10)
						cursorY = mapTop + 10;

					touchX = (int) x;
					touchY = (int) y;
					
					waterTapped = false;

				}

			}

		} catch (Exception ex) {

		}

	}

	/**
	 * Swaps the background, music and sky shader only when the hour disagrees with dayThemeLoaded,
	 * so repeat calls within the same period do nothing.
	 */
	public synchronized void applyTheme() {

		int curHour = GameClock.getHour();

		if ((curHour < 5 | curHour >= 22) & dayThemeLoaded) {

			this.background = AssetLoader.loadBitmap(GamePrefs.locationPath + "image_night.jpg");

			dayThemeLoaded = false;
			SoundManager.playBackgroundMusic(context, dayThemeLoaded);

			backgroundPaint.setShader(nightSkyGradient);

		}

		if (!dayThemeLoaded & (curHour < 22 & curHour >= 5)) {

			this.background = AssetLoader.loadBitmap(GamePrefs.locationPath + "image.jpg");

			dayThemeLoaded = true;
			SoundManager.playBackgroundMusic(context, dayThemeLoaded);

			backgroundPaint.setShader(daySkyGradient);

		}

	}

	/**
	 * The loop exits after the current frame, and bitmap cleanup runs on this thread.
	 */
	public synchronized void halt() {
		running = false;
	}

	public synchronized void abort() {

		if (timer != null) try { timer.cancel(); } catch (Exception ex) { }
		resetFishing();
	}

	/**
	 * Any cast is dropped except a missed bite (NOTHING); the bait icon is refreshed.
	 */
	public synchronized void onResume() {
		
		if (timer != null) try { timer.cancel(); } catch (Exception ex) { }
		if (this.status != Status.NOTHING) {
			this.status = Status.DEFOULT;
			resetFishing();
		}
		updateBait();
	}
 
	public synchronized void resetGame() {

		if (timer != null) try { timer.cancel(); } catch (Exception ex) { }
		this.status = Status.DEFOULT;

		this.tackleMode = GameState.getMode();
		resetFishing();
		updateBait();
	}

	public synchronized String getBaitName(){ 		
		return GameState.getCollectSpin().supplies.name;
	}
	
	/**
	 * Re-arms the 3500 ms bite timer, but only while the loop runs, a cast waits in WAIT, the
	 * tackle is assembled and the cursor cell is water.
	 */
	public synchronized void scheduleBite() {
		
		if (timer != null) try { timer.cancel(); } catch (Exception ex) { } 
		
		Pair castCell = toMapCell(cursorX, cursorY); 
		
		if (running && status == Status.WAIT && GameState.isCollectComplete() && depthMap[(Integer) castCell.first][(Integer) castCell.second] > 0) {
					
			timer = new Timer(true);
			timer.schedule(new GenFishTask(this), 3500);
		
		}
	}
	
	@Override
	public final void run() {

		running = true;

		while (running) {

			Canvas canvas = null;

			try {

				this.frameStart = System.currentTimeMillis();

				// The canvas is locked before updating, so the update and draw for a frame happen
				// while the surface is held.
				canvas = this.holder.lockCanvas();

				updateState();

				stepGame();
				
				synchronized (holder) {

					// While paused, state still advances but nothing is drawn.
					if (!paused) {
						drawScene(canvas);
					}

				}

				this.frameTime = (int) (System.currentTimeMillis() - this.frameStart);
				// Targets about 15 fps: a 20 ms frame sleeps 46 ms, and an overrun sleeps 2 ms.
				this.sleepTime = (int) (66.6666f - frameTime);

				if (this.sleepTime < 0) {
					this.sleepTime = 2;
				}

				sleep(this.sleepTime);

				this.frameEnd = System.currentTimeMillis();

				// A 66 ms frame gives 15.
				this.fps = (1000 / (int) (this.frameEnd - this.frameStart));

			} catch (Exception ex) {

			} finally {

				if (this.sleepTime < 0) {
					this.sleepTime = 2;
				}
				// Posting in finally keeps the surface unlocked even when the frame throws.
				if (canvas != null) {

					this.holder.unlockCanvasAndPost(canvas);

				}

			}

		}
		
		// Runs once the loop has ended: stops the timer and frees the gauge, map and every bitmap.
		if (timer != null) try { timer.cancel(); } catch (Exception ex) { }
  
		Gauge.recycle();
		
		if (depthMap != null) {
			depthMap = null;
		}

		if (background != null)
			background.recycle();
		if (buffer != null)
			buffer.recycle();
		if (panelImage != null)
			panelImage.recycle();

		background = null;
		buffer = null;
		panelImage = null;

		recycleBitmaps(buttonImages);
		buttonImages = null;
		recycleBitmaps(rodImages);
		rodImages = null;
		recycleBitmaps(poplImages);
		poplImages = null;

	}

	int fps;

}
