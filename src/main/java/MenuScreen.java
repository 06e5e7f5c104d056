/*
 * Runs the game's front-end screens as a state machine held in static fields. The screens are a
 * splash, an animated logo, an intro page, a wrapping main menu, scrolling text pages, a local
 * top-five list, a remote hall-of-fame table, multi-tap name entry and an exit prompt. update
 * advances timers, sound and lazy image loading for the current state, paint draws it, and
 * onKeyPressed moves between states. State -1 builds or reuses the GameWorld and sets
 * MainCanvas.screen to 1 for gameplay. beginNameEntry brings a finished score back in, and
 * ScoreTask results arrive through parseHighScores.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
	/**
	 * Slots in use: 1 intro page, 2 arrow sprite sheet, 3 game title, 4 menu background, 5 loading
	 * picture. Slot 1 is released on the first key press in the main menu.
	 */
	public static Image images[] = new Image[15];
	private static MainCanvas game;
	private static ScoreTask scoreTask;
	/**
	 * frameCounter wraps to 0 once it passes 360, and state changes also reset it. itemCount and
	 * scrollOffset drive the text pages. rankIndex is the slot from HighScoreStore.findPosition,
	 * or -1 when the score earns no place.
	 */
	public static int state, frameCounter, itemCount, rankIndex, selectedLevel = 1;
	/**
	 * Flips between 1 and -1 on each main-menu paint, so the two side arrows move 2 pixels apart
	 * and back.
	 */
	public static int arrowBlink = 1;
	/**
	 * Index 0..6 into menuLabels; it names the row shown on the highlight line at y 130.
	 */
	private static byte selectedIndex = 0;
	/**
	 * menuY is the y of row 0 in the middle menu copy; 130 puts START on the highlight line.
	 * scrollDirection is 0 when idle, 1 while rows slide down after an up key, and 2 while they
	 * slide up after a down key. menuTargetY is where the slide stops.
	 */
	public static int menuY = 130, menuTargetY, scrollDirection, scrollOffset = 0;
	/**
	 * The hall of fame goes through three phases. scoreLoaded is set by OK, scoreRequested is set
	 * once a ScoreTask is started, and scoreReady is set by parseHighScores.
	 */
	public static boolean scoreRequested, scoreReady, scoreLoaded;
	public static String playerName = "";
	/**
	 * Multi-tap state: the time and code of the previous digit key, and the position reached in
	 * keyChars for the current character.
	 */
	public static long lastKeyTime = 0;
	public static int lastKey, charIndex, waitCounter = 0;
	public static String keyChars = "";
	/**
	 * cursorTick counts name-entry paints, and cursorVisible flips every fifth one.
	 */
	private static byte cursorTick;
	public static boolean cursorVisible;
	/**
	 * Ten remote rows, reset to these placeholders at the start of every parseHighScores call.
	 */
	private static final String topNames[] = { "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty",
			"empty", "empty" };
	private static final String topScores[] = { "--", "--", "--", "--", "--", "--", "--", "--", "--", "--" };
	/**
	 * Local top-five table, drawn by drawHighScores and printed by beginNameEntry.
	 */
	public static String playerNames[] = new String[5];
	public static int playerScores[] = new int[5];
	/**
	 * Order must match the selectedIndex cases in handleMenuKey. Entry 0 becomes "play again" or
	 * "continue" when paused, and entry 3 follows the sound flag.
	 */
	private static final String menuLabels[] = { "START", "STORY", "CONTROLS", "SOUND on", "TOP SCORE", "ABOUT",
			"EXIT" };
	private static final String storyLines[] = { "Shikari Shambu is on", "vacation and has decided",
			"to try his hand at skiing.", "But he's gone zipping down", "the course meant for ", "expert skiers!",
			"Help him survive the", "slopes and get back in", "one piece" };
	private static final String hallOfFameLines[] = { "List of top 10 players", "and their score.",
			"Downloading data may ", "take some time.", "", "This functionality is", "available only with",
			"compatible handsets & ", "operator networks." };
	private static final String creditLines[] = { "Shikari Shambu Ski Challenge", "", "Copyright 2008",
			"Bluepeak Media", "", "Developed By", "Northwind Studio", "", "Licensed To",
			"Bluepeak Media" };
	private static final String competeLines[] = { "Wanna compete with other", "gamers? Submit your score",
			"now ... ", "", "(Note: This function is", "available  only with", "compatible handsets & ",
			"operator networks.)" };
	private static final String controlLines[] = { "Press 2/UP", "to JUMP.", "", "Press 8/DOWN", "to DUCK.", "",
			"Press 2/UP twice", "for extended jump." };
	/**
	 * Entries 6 and 2 (90 and 170) bound the visible band in drawMainMenu, five rows around the
	 * highlight line.
	 */
	private static int[] menuYPositions = { 130, 150, 170, 190, 210, 230, 90, 110 };
	public static int savedMenuY[] = new int[8];
	/**
	 * Per-frame draw positions, indexed by logoFrame 0..2, for the logo picture and the block
	 * picture.
	 */
	public int[][] logoOffsets = { { 58, 56 }, { 59, 64 }, { 58, 59 } };
	public int[][] blockOffsets = { { 0, 74 }, { 29, 0 }, { 70, 0 } };
	public int logoX = 12, logoY = 148;
	/**
	 * animTick catches up to frameCounter by one per paint, and its parity drives the splash and
	 * logo flicker.
	 */
	public byte animTick, blockFrame = 0, logoFrame = 0;
	public Image ackLogo1, ackLogo2;
	public Image logoImages[], blockImages[], companyLogo;
	public static int bgColor = 0xEAEAEAFF;
	/**
	 * Score held between beginNameEntry and the insertScore call when the name is confirmed.
	 */
	public static int pendingScore;

	/**
	 * Loads only the splash and logo pictures; the later screens load theirs in update. A load
	 * failure is printed and construction still enters splash state 7.
	 */
	public MenuScreen(MainCanvas g) {
		game = g;
		try {
			logoImages = new Image[3];
			blockImages = new Image[3];
			for (byte i = 0; i < 3; i++) {
				logoImages[i] = Image.createImage("/synqualogo/logo" + (i + 1) + ".png");
				blockImages[i] = Image.createImage("/synqualogo/block" + (i + 1) + ".png");
			}
			companyLogo = Image.createImage("/synqualogo/synqua.png");
			ackLogo1 = Image.createImage("/acklogo/ack1.png");
			ackLogo2 = Image.createImage("/acklogo/ack2.png");
			frameCounter = 0;
		} catch (Exception e) {
			System.out.println("REDSTONE_SPLASH_IMAGE error..." + e);
		}
		changeState(7);
	}

	/** Applies per-state timing, sound triggers, and transition logic each tick. */
	public final void update() {
		// Wraps at 360 so the counter stays small. The splash and logo tests only need it to pass
		// 20.
		frameCounter++;
		if (frameCounter > 360) {
			frameCounter = 0;
		}
		switch (state) {
		case 7:// splash page
			// The splash lasts 21 ticks. frameCounter is reset here, so the logo page also gets
			// its own 21 ticks.
			if (frameCounter > 20) {
				changeState(4);
				frameCounter = 0;
				break;
			} else
				return;

		case 4:// LOGO_PAGE
			// The null check limits this to the first logo tick. It loads the intro and title
			// pictures and sets up sound while the logo still plays.
			if (images[1] == null) {
				try {
					images[1] = Image.createImage("/intro.png");// intro screen
					images[3] = Image.createImage("/gametitle.png");// game title
					game.soundPlayer = new SoundPlayer();
					SoundPlayer.initSounds();
				} catch (Exception e) {
					System.out.println("LOGO_PAGE error..." + e);
				}
			}
			if (frameCounter > 20) {
				changeState(5);
			}
			break;
		case 5:// LOGO_PAGE
			// Runs on each tick of the intro page, which waits for a select key in onKeyPressed.
			// It drops the splash and logo pictures and creates the font. It loads stored scores,
			// takes the unlocked level as the starting level, and loads the menu pictures.
			try {
				ackLogo1 = null;
				ackLogo2 = null;
				logoImages = null;
				blockImages = null;
				companyLogo = null;
				game.font = new BitmapFont();
				HighScoreStore.load();
				selectedLevel = MainCanvas.level;
				images[4] = Image.createImage("/menubg.png");// main menu
				images[2] = Image.createImage("/arrows.png");
				images[5] = Image.createImage("/loading.png");
			} catch (Exception e) {
				System.out.println("LOGO_PAGE error..." + e);
			}

			SoundPlayer.playSound(0);
			break;
		// Entered when START is chosen. The state becomes 6 first, so the menu is what shows when
		// play returns here.
		case -1:
			SoundPlayer.stopSounds();
			changeState(6);

			if (game.gameScene == null) {
				try {
					game.gameScene = new GameWorld(game);
					GameWorld.level = selectedLevel;
					System.out.println("creating game object");
				} catch (Exception e) {
					System.out.println("error in creation game object menu class" + e);
				}
			} else {// play again
				// A replay after the last level starts over: for example, level 8 becomes 1.
				if (GameWorld.level > 7) {
					GameWorld.level = 1;
				}
			}
			MainCanvas.screen = 1;

			break;
		case 6:// MAIN_MENU
			SoundPlayer.playSound(0);
			MainCanvas.updateSnow(176, 40);
			break;

		// The text and score pages keep the menu music going.
		case 61:
		case 71:
		case 63:
		case 62:
		case 73:
		case 72:
			SoundPlayer.playSound(0);
			break;
		// Exit state 64 plays the menu sound as well; the compete page does nothing in update.
		case 64:
			SoundPlayer.playSound(0);
		case 74:
			break;
		default:
			break;
		}
	}

	public final void paint(final Graphics graphics) {
		switch (state) {
		case 7:// splash page
			graphics.setColor(0xFF000000);
			graphics.fillRect(0, 0, 176, 208);
			graphics.drawImage(ackLogo1, 0, 0, Graphics.LEFT | Graphics.TOP);
			// animTick catches up with frameCounter one step per paint, so the second splash
			// picture shows on even values only.
			if (animTick < frameCounter)
				animTick++;
			if (animTick % 2 == 0) {
				graphics.drawImage(ackLogo2, 43, 45, Graphics.LEFT | Graphics.TOP);

			}
			break;
		case 4:// LOGO_PAGE
			graphics.setColor(bgColor);
			graphics.fillRect(0, 0, 176, 208);
			if (animTick < frameCounter)
				animTick++;
			// On even ticks, logoFrame cycles 0,1,2 and blockFrame cycles 0..5. The block is drawn
			// only for blockFrame 0..2, so it shows for half of each six-step cycle, using the
			// image matching logoFrame.
			if (animTick % 2 == 0) {
				if (logoFrame < 2) {
					logoFrame++;
				} else
					logoFrame = 0;
				if (blockFrame < 5) {
					blockFrame++;
				} else
					blockFrame = 0;
			}
			if (blockFrame < 3) {
				graphics.drawImage(blockImages[logoFrame], blockOffsets[logoFrame][0], blockOffsets[logoFrame][1],
						Graphics.LEFT | Graphics.TOP);
			}
			graphics.drawImage(logoImages[logoFrame], logoOffsets[logoFrame][0], logoOffsets[logoFrame][1],
					Graphics.LEFT | Graphics.TOP);
			graphics.drawImage(companyLogo, logoX, logoY, Graphics.LEFT | Graphics.TOP);
			break;
		case 5:// LOGO_PAGE
			graphics.setColor(0xFFFFFFFF);
			graphics.fillRect(0, 0, 176, 208);
			graphics.drawImage(images[1], 0, 0, Graphics.LEFT | Graphics.TOP);
			break;

		case 61:// STORY
			drawBackground(graphics);
			drawTitle(graphics, "story");
			drawScrollingList(graphics, storyLines);
			drawRightSoftKey(graphics, "BACK", Graphics.TOP | Graphics.RIGHT);
			break;
		case 71:// CONTROLS
			drawBackground(graphics);
			drawTitle(graphics, "controls");
			drawScrollingList(graphics, controlLines);
			drawRightSoftKey(graphics, "BACK", Graphics.TOP | Graphics.RIGHT);
			break;
		case 63:// ABOUT
			drawBackground(graphics);
			drawTitle(graphics, "credits");
			drawScrollingList(graphics, creditLines);
			drawRightSoftKey(graphics, "BACK", Graphics.TOP | Graphics.RIGHT);
			break;
		case 62:// hall of fame
			drawBackground(graphics);
			// Phase one shows the explanation and waits for OK. Phase two shows a waiting message
			// and starts the fetch. Phase three draws the downloaded table.
			if (scoreLoaded == false && scoreReady == false) {
				drawTitle(graphics, "HALL OF FAME");
				drawLeftSoftKey(graphics, "OK", Graphics.TOP | Graphics.LEFT);
				drawScrollingList(graphics, hallOfFameLines);
			} else if (scoreLoaded == true && scoreReady == false) {
				BitmapFont.drawHelpText(graphics, "getting score ...", 88, 104,
						Graphics.HCENTER | Graphics.TOP);
				// The fetch waits five paints so the waiting message is on screen first.
				// scoreRequested keeps it to one ScoreTask per visit.
				if (waitCounter < 5) {
					waitCounter++;
				} else if (scoreRequested == false) {
					scoreRequested = true;
					try {
						scoreTask = new ScoreTask(1);
						scoreTask.start();
					} catch (Exception e) {
						System.out.println("Exception in in");
					}

				}
			} else if (scoreLoaded == true && scoreReady == true) {
				drawHighScoreTable(graphics);
			}
			drawRightSoftKey(graphics, "BACK", Graphics.TOP | Graphics.RIGHT);
			break;
		// Nothing is drawn here; the state turns into the exit prompt 3, which shows from the next
		// paint.
		case 64:// exit requested
			state = 3;
			break;
		case 73:// top score
			drawBackground(graphics);
			drawTitle(graphics, "top score");
			drawHighScores(graphics);
			drawLeftSoftKey(graphics, "hall of fame", Graphics.TOP | Graphics.LEFT);
			drawRightSoftKey(graphics, "BACK", Graphics.TOP | Graphics.RIGHT);
			break;
		case 72:// RECORDS
			break;
		case 65:// ENTER NAME
			drawBackground(graphics);

			drawNameEntry(graphics);
			drawTitle(graphics, "ENTER NAME");
			drawLeftSoftKey(graphics, "OK", Graphics.TOP | Graphics.LEFT);
			drawRightSoftKey(graphics, "BACK", Graphics.TOP | Graphics.RIGHT);

			break;
		case 3:// exit confirmation
			drawBackground(graphics);
			BitmapFont.drawMenuText(graphics, "do u wanna exit?", 88, 104, Graphics.HCENTER | Graphics.TOP, false);
			// The yes and no labels sit over the left and right soft keys, which onKeyPressed
			// state 3 handles.
			BitmapFont.drawMenuText(graphics, "yes", 1, 191, Graphics.TOP | Graphics.LEFT, false);
			BitmapFont.drawMenuText(graphics, "no", 174, 191, Graphics.TOP | Graphics.RIGHT, false);

			break;
		case 74:// COMPETE
			drawBackground(graphics);
			drawTitle(graphics, "wanna compete");
			drawScrollingList(graphics, competeLines);
			drawLeftSoftKey(graphics, "yes", Graphics.TOP | Graphics.LEFT);
			drawRightSoftKey(graphics, "no", Graphics.TOP | Graphics.RIGHT);
			break;
		case 6:// MAIN_MENU
			drawBackground(graphics);
			MainCanvas.drawSnow(graphics);
			graphics.drawImage(images[3], 7, 10, Graphics.LEFT | Graphics.TOP);
			drawUpArrow(graphics, 83, 75);
			drawDownArrow(graphics, 83, 187);
			// Arrows bracket whichever label sits on the fixed highlight line at y 130.
			drawArrowedOption(graphics, menuLabels[selectedIndex], 130);
			// three copies keep the wrapping menu continuous while it scrolls
			drawMainMenu(graphics, menuY - 140);
			drawMainMenu(graphics, menuY);
			drawMainMenu(graphics, menuY + 140);
			break;
		default:
			break;
		}
	}

	public static void drawBackground(Graphics g) {
		g.drawImage(images[4], 0, 0, Graphics.LEFT | Graphics.TOP);
	}

	private static void drawScrollingList(Graphics g, String lines[]) {
		int totalLines = lines.length;
		int drawnLines = 0;
		for (int i = scrollOffset; i < totalLines; i++) {
			if (drawnLines >= 6) {
				break;
			}
			if (scrollOffset > 0) {
				drawUpArrow(g, 88, 153);
			}
			if (scrollOffset + 6 < totalLines) {
				drawDownArrow(g, 88, 158);
			}
			BitmapFont.drawHelpText(g, lines[i], 88, 55 + 15 * drawnLines, Graphics.HCENTER | Graphics.TOP);
			drawnLines++;
		}
	}

	/**
	 * Each of the three calls per paint runs the scroll step below, so menuY can move up to 12
	 * pixels in one frame.
	 */
	private static void drawMainMenu(Graphics g, int baseY) {
		if (MainCanvas.paused) {
			menuLabels[0] = GameWorld.playAgain ? "play again" : "continue";
		}
		menuLabels[3] = !MainCanvas.soundEnabled ? "Sound off" : "Sound on";
		// Rows spaced 20 apart repeat every 140 (seven rows), so jumping 140 leaves the picture
		// unchanged. Sliding down, 130 reaches 250 after six rows and jumps to 110; sliding up, it
		// reaches 30 and jumps to 170. Steps of 4 land exactly on these values because all of them
		// are 2 mod 4.
		if (scrollDirection == 1) {
			if (menuY < menuTargetY) {
				menuY = menuY + 4;// scrolling speed
				if (menuY == 250) {
					menuTargetY = 110;
					menuY = 110;
				}
			} else {
				scrollDirection = 0;
				// When the rows slide down by one, the previous label reaches the highlight line.
				// So the index goes down, wrapping from 0 to 6.
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = 6;
				}
			}
		} else if (scrollDirection == 2) {
			if (menuY > menuTargetY) {
				menuY = menuY - 4;
				if (menuY == 30) {
					menuY = 170;
					menuTargetY = 170;
				}
			} else {
				scrollDirection = 0;
				selectedIndex++;
				if (selectedIndex >= 7) {
					selectedIndex = 0;
				}
			}
		}
		for (int i = 0; i < 7; i++) {
			// Only rows between y 90 and 170 are drawn, whichever copy they come from.
			if (baseY + (i * 20) >= menuYPositions[6] && baseY + (i * 20) <= menuYPositions[2]) {
				if (i == selectedIndex) {
					BitmapFont.drawMenuText(g, menuLabels[i], 88, baseY + (i * 20), Graphics.HCENTER | Graphics.TOP,
							true);
				} else {
					BitmapFont.drawMenuText(g, menuLabels[i], 88, baseY + (i * 20), Graphics.HCENTER | Graphics.TOP,
							false);
				}
			}
		}
	}

	public static void drawLeftSoftKey(Graphics g, String label, int align) {
		BitmapFont.drawMenuText(g, label, 1, 191, align, true);
	}

	private static void drawRightSoftKey(Graphics g, String label, int align) {
		BitmapFont.drawMenuText(g, label, 174, 191, align, true);
	}

	private static void drawTitle(Graphics g, String title) {
		BitmapFont.drawMenuText(g, title, 88, 20, Graphics.HCENTER | Graphics.TOP, true);
	}

	/**
	 * The arrow positions come from the label's aligned edges around x 88: 8 pixels past the right
	 * edge and 12 pixels before the left. arrowBlink then moves each one by a pixel in opposite
	 * directions.
	 */
	public static void drawArrowedOption(Graphics g, String label, int baseY) {
		arrowBlink = -1 * arrowBlink;
		int rightAnchor = BitmapFont.shiftForAlignInverse(label, 88, Graphics.HCENTER | Graphics.TOP) + 8;
		int leftAnchor = BitmapFont.shiftForAlign(label, 88, Graphics.HCENTER | Graphics.TOP) - 12;
		drawRightSideArrow(g, rightAnchor - arrowBlink, baseY + 1);
		drawLeftSideArrow(g, leftAnchor + arrowBlink, baseY + 1);
	}

	/**
	 * images[2] is a strip of arrow pictures. The clip picks one by shifting the strip left: 0 for
	 * up, 10 for down, 20 for the left-side arrow and 26 for the right-side arrow.
	 */
	private static void drawRightSideArrow(Graphics g, int x, int y) {
		g.setClip(x, y, 6, 10);
		g.drawImage(images[2], x - 26, y, Graphics.LEFT | Graphics.TOP);
	}

	private static void drawLeftSideArrow(Graphics g, int x, int y) {
		g.setClip(x, y, 6, 10);
		g.drawImage(images[2], x - 20, y, Graphics.LEFT | Graphics.TOP);
	}

	private static void drawDownArrow(Graphics g, int x, int y) {
		g.setClip(x, y, 10, 10);
		g.drawImage(images[2], x - 10, y, Graphics.LEFT | Graphics.TOP);
	}

	private static void drawUpArrow(Graphics g, int x, int y) {
		g.setClip(x, y, 10, 10);
		g.drawImage(images[2], x, y, Graphics.LEFT | Graphics.TOP);
	}

	/** Routes raw key presses into the current menu state machine. */
	public final void onKeyPressed(int code) {
		switch (state) {
		case 7:// splash page
			break;
		case 4:// LOGO_PAGE
			return;
		case 5:// LOGO_PAGE
			// Codes are grouped so that -5/-20/'5' select, -6/-21/'*' act as the left soft key and
			// -7/-22/'#' act as the right soft key. Only a select leaves the intro page for the
			// menu.
			if (code == -5 || code == -20 || code == '5') {
				changeState(6);
				return;
			}
			break;
		case 6:// MAIN_MENU
			// The intro picture is not needed after the menu appears, so its slot is cleared to
			// free memory.
			if (images[1] != null) {
				images[1] = null;
			}

			handleMenuKey(code);
			break;

		case 72:// RECORDS
			break;
		case 61:// STORY
		case 71:// CONTROLS
		case 63:// ABOUT
			handleScrollKey(code);
			break;
		case 3:
			switch (code) {
			case -6:
			case -21:
			case '*':// confirm exit
				// Confirming exit takes the game's current level and raises the stored
				// MainCanvas.level when it is equal or higher. It saves scores and sets screen 99.
				selectedLevel = GameWorld.level;
				if (selectedLevel >= MainCanvas.level) {
					MainCanvas.level = selectedLevel;
				}
				HighScoreStore.save();
				MainCanvas.screen = 99;
				break;
			case -7:
			case -22:
			case '#':
				// Declining returns to the menu with START on the highlight line and no scroll in
				// progress.
				selectedIndex = 0;
				menuY = 130;
				menuTargetY = 0;
				scrollDirection = 0;
				state = 6;// go to menu;
				break;
			default:
				break;
			}
			break;
		case 65:// ENTER NAME
			switch (code) {
			case -7:
			case -22:
			case '#':
				state = 6;
				break;
			default:
				handleNameKey(code);
				break;
			}
			break;
		case 62:// hall of fame
			switch (code) {
			case -7:
			case -22:
			case '#':
				// Leaving closes the connection and clears every flag, so the next visit starts
				// again at the explanation page.
				ScoreTask.closeConnection();
				scoreTask = null;
				waitCounter = 0;
				scoreReady = false;
				scoreRequested = false;
				scoreLoaded = false;
				state = 6;
				break;
			case -6:
			case -21:
			case '*':
				// OK only moves to the fetch phase; paint starts the ScoreTask after its short
				// wait.
				if (scoreLoaded == false) {
					scoreLoaded = true;
				}

				break;
			default:
				handleScrollKey(code);
				break;
			}
			break;
		case 73:// top score screen
			switch (code) {
			case -6:
			case -21:
			case '*':
				changeState(62);
				break;
			case -7:
			case -22:
			case '#':
				state = 6;
				break;
			default:
				break;
			}
			break;
		case 74:// COMPETE
			switch (code) {
			case -7:
			case -22:
			case '#':
				state = 6;
				break;
			case -6:
			case -21:
			case '*':
				try {
					// ScoreTask 2 is started for the submission, and finally returns to the menu
					// whether or not the start throws.
					scoreTask = new ScoreTask(2);
					scoreTask.start();
				} catch (Exception e) {
					System.out.println("error in connection " + e);
				} finally {
					state = 6;
				}
				break;
			default:
				handleScrollKey(code);
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Down moves one line and stops so the last page still fills six rows: nine lines give a
	 * largest offset of 3. Up stops at 0. Back returns straight to the menu.
	 */
	private static void handleScrollKey(int code) {
		switch (code) {
		case -2:
		case 6:
		case '8':
			scrollOffset++;
			if (scrollOffset + 6 > itemCount) {
				scrollOffset = itemCount - 6;
				break;
			}
			break;
		case -1:
		case 1:
		case '2':
			scrollOffset--;
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
			break;
		case -7:
		case -22:
		case '#':
			state = 6;// go to menu;
			break;
		}
	}

	private static void handleMenuKey(int code) {
		switch (code) {
		case -1:
		case 1:
		case '2':
			// Keys are ignored while a slide is running, and each slide moves exactly one 20-pixel
			// row.
			if (scrollDirection == 0) {
				scrollDirection = 1;
				menuTargetY = menuY + 20;
			}
			break;
		case -2:
		case 6:
		case '8':
			if (scrollDirection == 0) {
				scrollDirection = 2;
				menuTargetY = menuY - 20;
			}
			break;
		case -21:
		case -20:
		case -6:
		case -5:
		case '5':
		case '*':
			// Selection is ignored mid-slide, since selectedIndex changes only when the slide
			// ends.
			if (scrollDirection == 0) {
				switch (selectedIndex) {
				case 0:
					selectedIndex = 0;
					state = -1;
					break;
				case 1:
					selectedIndex = 1;
					changeState(61);// STORY
					break;
				case 2:
					selectedIndex = 2;
					changeState(71);
					break;
				case 3:// toggle sound
					// The sound toggle keeps the menu open; drawMainMenu updates the label text on
					// the next paint.
					MainCanvas.soundEnabled = !MainCanvas.soundEnabled;
					if (!MainCanvas.soundEnabled) {
						SoundPlayer.stopSounds();
					}
					break;
				case 4:
					selectedIndex = 4;
					changeState(73);
					break;
				case 5:
					selectedIndex = 5;
					changeState(63);
					break;
				case 6:
					// Exit goes through state 64, which paint turns into the prompt.
					changeState(64);
					break;
				}
			}
			break;
		}
	}

	/**
	 * Text pages record their line count and reset scrollOffset to 0. Codes not listed here leave
	 * the state unchanged.
	 */
	private static void changeState(int newState) {
		switch (newState) {
		case 6:
			resetMenuPositions();
			state = 6;
			break;
		case 7:// splash page
			state = 7;
			break;
		case 5:// loading
			state = 5;
			break;
		case 4:// logo
			state = 4;
			break;
		case 61:// story
			setItemCount(storyLines);
			state = 61;
			break;
		case 63:// credits
			setItemCount(creditLines);
			state = 63;
			break;
		case 64:// exit
			state = 64;
			break;
		case 62:// hall of fame
			setItemCount(hallOfFameLines);
			state = 62;
			break;
		case 71:// controls
			setItemCount(controlLines);
			state = 71;
			break;
		case 73:// high score
			state = 73;
			break;

		case 74:// COMPETE
			setItemCount(competeLines);
			state = 74;
			break;

		default:
			break;
		}
	}

	private static void resetMenuPositions() {
		for (int i = 0; i < 8; i++) {
			savedMenuY[i] = menuYPositions[i];
		}
	}

	private static void setItemCount(String lines[]) {
		itemCount = lines.length;
		scrollOffset = 0;
	}

	private static void resetNameEntry() {
		playerName = "";
		rankIndex = -1;
		cursorTick = 0;
		cursorVisible = false;
	}

	/**
	 * rankIndex -1 means the score does not qualify, so play returns to the menu with START
	 * selected. Otherwise the local table is printed and name entry opens.
	 */
	public static void beginNameEntry(int score) {
		pendingScore = score;
		resetNameEntry();
		rankIndex = HighScoreStore.findPosition(score);
		if (rankIndex == -1) {
			selectedIndex = 0;
			resetMenuPositions();
			state = 6; // go to menu
		} else {
			for (int i = 0; i < 5; i++) {
				System.out.println("" + playerNames[i] + "   " + playerScores[i]);
			}
			state = 65; // gamer name
		}

	}

	/** Multi-tap text entry: the same key within a second cycles the last character. */
	private static void appendNameChar(int key) {
		// Example with key '2' ("abc2") pressed four times within a second each: a, then b, c, 2.
		// A fifth press wraps to a through the modulo. A pause over 1000 ms, or a different key,
		// appends the key's first character instead.
		long current = System.currentTimeMillis();
		long elapsed = current - lastKeyTime;
		lastKeyTime = System.currentTimeMillis();
		if (lastKey == key) {
			if (elapsed <= 1000) {
				charIndex++;
				charIndex %= keyChars.length();
				playerName = playerName.substring(0, playerName.length() - 1) + keyChars.charAt(charIndex);
			} else {
				charIndex = 0;
				playerName = playerName + keyChars.charAt(charIndex);
				lastKey = 0;
			}
		} else {
			charIndex = 0;
			playerName = playerName + keyChars.charAt(charIndex);
		}
		lastKey = key;
	}

	private static void handleNameKey(int key) {
		switch (key) {
		case -21:
		case -20:
		case -6:
		case -5:
			// Confirming needs at least one character. It inserts the pending score at rankIndex
			// and offers the compete page.
			if (playerName.length() > 0) {
				HighScoreStore.insertScore(rankIndex, pendingScore);
				changeState(74);
			}
			break;
		case -8:
		case '*':
			if (playerName.length() > 0) {
				playerName = playerName.substring(0, playerName.length() - 1);
			}
			// Clearing lastKey makes the next digit start a new character rather than cycle the
			// one before.
			lastKey = 0;
			break;
		case '0':
			keyChars = "0 ";
			// Each digit first sets its character set. A character is added or cycled only while
			// the name is under 8 characters.
			if (playerName.length() < 8) {
				appendNameChar(key);
			}
			break;
		case '1':
			keyChars = ".,?!@-_1";
			if (playerName.length() < 8) {
				appendNameChar(key);
			}
			break;
		case '2':
			keyChars = "abc2";
			if (playerName.length() < 8) {
				appendNameChar(key);
			}
			break;
		case '3':
			keyChars = "def3";
			if (playerName.length() < 8) {
				appendNameChar(key);
			}
			break;
		case '4':
			keyChars = "ghi4";
			if (playerName.length() < 8) {
				appendNameChar(key);
			}
			break;
		case '5':
			keyChars = "jkl5";
			if (playerName.length() < 8) {
				appendNameChar(key);
			}
			break;
		case '6':
			keyChars = "mno6";
			if (playerName.length() < 8) {
				appendNameChar(key);
			}
			break;
		case '7':
			keyChars = "pqrs7";
			if (playerName.length() < 8) {
				appendNameChar(key);
			}
			break;
		case '8':
			keyChars = "tuv\ufffd8";
			if (playerName.length() < 8) {
				appendNameChar(key);
			}
			break;
		case '9':
			keyChars = "wxyz9";
			if (playerName.length() < 8) {
				appendNameChar(key);
			}
			break;
		default:
			// Any other key also ends the current multi-tap character.
			lastKey = 0;
			break;
		}
	}

	/**
	 * Five rows 10 pixels apart from y 80, names centred at x 44 and scores at x 118.
	 */
	private static void drawHighScores(Graphics g) {
		BitmapFont.drawHelpText(g, "name", 44, 60, Graphics.HCENTER | Graphics.TOP);
		BitmapFont.drawHelpText(g, "score", 118, 60, Graphics.HCENTER | Graphics.TOP);
		int totalItems = playerNames.length;
		for (int i = 0; i < totalItems; i++) {
			BitmapFont.drawHelpText(g, playerNames[i], 44, 80 + 10 * i, Graphics.HCENTER | Graphics.TOP);
			BitmapFont.drawHelpText(g, playerScores[i] + "", 118, 80 + 10 * i, Graphics.HCENTER | Graphics.TOP);
		}
	}

	private static void drawNameEntry(Graphics g) {
		// The cursor x is one 6-pixel cell past the last character. For "ab", lastIndex is 1,
		// giving 45 + 6 + 6 = 57. An empty name uses index 0, so the cursor sits at 51.
		int lastIndex = playerName.length() - 1;
		if (lastIndex < 0) {
			lastIndex = 0;
		}
		g.setColor(0xFF000000);
		g.fillRect(45, 99, 80, 25);
		g.setColor(6, 65, 89);
		g.drawRect(45, 99, 80, 25);
		BitmapFont.drawHelpText(g, playerName, 48, 105, Graphics.LEFT | Graphics.TOP);
		cursorTick++;
		if (cursorTick % 5 == 0) {
			cursorVisible = !cursorVisible;
		}

		// The cursor blinks every fifth paint and is hidden once the name reaches its 8-character
		// limit.
		if (cursorVisible == true && playerName.length() < 8) {
			BitmapFont.drawHelpText(g, "_", 45 + 6 * lastIndex + 6, 108, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Ten rows 10 pixels apart from y 60, numbered from 1; a row is skipped if its name or score
	 * is null.
	 */
	private static void drawHighScoreTable(Graphics g) {
		g.setColor(0xFFFFFFFF);
		g.fillRoundRect(5, 10, 166, 168, 10, 10);// x,y,width,height
		g.setColor(0xFF000000);
		g.fillRoundRect(10, 15, 156, 30, 10, 10);// black box
		g.setColor(0xFFBD0000);
		g.fillRoundRect(10, 50, 156, 123, 10, 10);
		BitmapFont.drawMenuText(g, "No.", 22, 20, Graphics.HCENTER | Graphics.TOP, true);
		BitmapFont.drawMenuText(g, "Name", 67, 20, Graphics.HCENTER | Graphics.TOP, true);
		BitmapFont.drawMenuText(g, "Score", 135, 20, Graphics.HCENTER | Graphics.TOP, true);
		int totalItems = topNames.length;
		for (int i = 0; i < totalItems; i++) {
			if (topNames[i] == null || topScores[i] == null) {
				continue;
			}
			BitmapFont.drawHelpText(g, "" + (i + 1) + ".", 15, 60 + 10 * i, Graphics.LEFT | Graphics.TOP);
			BitmapFont.drawHelpText(g, topNames[i], 50, 60 + 10 * i, Graphics.LEFT | Graphics.TOP);
			BitmapFont.drawHelpText(g, topScores[i], 120, 60 + 10 * i, Graphics.LEFT | Graphics.TOP);
		}
	}

	/** Parses "name~~score~~..." records into the hall of fame table. */
	public static void parseHighScores(String response) {
		int totalItems = 10;
		for (int i = 0; i < totalItems; i++) {
			topNames[i] = "empty";
			topScores[i] = "--";
		}
		int recordIndex = 0;
		// Records alternate name and score, each followed by "~~". For example,
		// "ann~~50~~bob~~40~~" fills row 0 with ann/50 and row 1 with bob/40. Each step cuts the
		// field before the first '~' and skips it plus two characters. The loop runs while more
		// than 2 characters remain.
		String rest = response.trim();
		if (rest.equals("null~~null")) {
			// no records
		} else {
			while (rest.length() > 2) {
				String name = rest.substring(0, rest.indexOf('~'));
				topNames[recordIndex] = name;
				rest = rest.substring(name.length() + 2, rest.length());
				String score = rest.substring(0, rest.indexOf('~'));
				topScores[recordIndex] = score;
				rest = rest.substring(score.length() + 2, rest.length());
				recordIndex++;
			}
		}
		// Setting scoreReady makes the next hall-of-fame paint draw the table.
		scoreReady = true;
	}
}
