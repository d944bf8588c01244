/*
 * Runs a wheel-spin letter puzzle game as a set of per-frame screens. Each public update method
 * draws one frame and reads keys through input. It hands over to the next screen by writing a
 * state number and an entry flag into canvas.screen through setState, and a screen whose flag is
 * set does its one-time setup first and clears the flag. A game calls startGame once and
 * startStage for each stage, and a turn moves through states 19, 14, 21 and 13 before returning to
 * 10, with ScoreKeeper holding score, credits, round and stage. Music on/off and volume are kept
 * in a RecordStore record, loaded when a game is chosen on the wheel menu and saved when the
 * options screen is left.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class LuckyWheel
{
    public GameCanvas canvas;
    /**
     * Used here only for sound: volume, musicOn and the track calls. All drawing goes through
     * canvas.painter instead.
     */
    public Painter painter;
    private InputHandler input;
    private PuzzleBoard board;
    private SlotMachine slots;
    private WedgeSelector wedgeSelector;
    private WheelSpinner wheelSpinner;
    private ScoreKeeper scores;
    private Random random;
    /**
     * Frame counter shared by almost every screen. Each screen's entry block resets it, and
     * helpers such as drawBlinkingCell and drawMessageBar also step it, so its value only has
     * meaning inside the current state.
     */
    private int frameCount = 0;
    /**
     * Filled by readText from the chosen game's menu file. Entries 5, 8, 10 and 13 to 19 serve as
     * labels, and updatePause uses fixed strings when entry 18 is null.
     */
    private String[] texts;
    private String helpPath;
    /**
     * Passed to every flushFrame call as the per-frame delay.
     */
    private int frameDelay = 100;
    /**
     * Size class 0..4 chosen by detectScreenSize from width and height. Layout, font, spacing and
     * image choices branch on it throughout.
     */
    private short screenSize;
    private int bgIndexLarge;
    private int bgIndexSmall;
    public long startTime;
    public long elapsedTime;
    private short backdropY;
    private int boardTop;
    private int messageY;
    private int panelY;
    private int infoY;
    private int wheelW;
    private int wheelH;
    private int infoW;
    private int infoH;
    private int bottomPad;
    /**
     * Y centre of the sliding message bar. drawMessageBar moves it down 4 px per frame until it
     * reaches its stop line, and resetState and updateStageIntro put it back to 0.
     */
    private int panelPos;
    /**
     * Left edge of the round banner. It starts at the screen width so the banner enters from
     * beyond the right edge.
     */
    private int scrollX;
    private int scrollY;
    private int offsetX;
    /**
     * How far the prize banner has dropped, from 0 up to its bar height. The banner's top is
     * slideOffset minus that height, so 0 means fully above the screen.
     */
    private int slideOffset;
    /**
     * Round banner phase: 0 slides in, 1 holds for pauseCount frames and then slides out.
     */
    private int slideState;
    /**
     * Prize banner phase: 0 drops and holds, 1 waits out pauseTicks and then rises. updateWheel
     * and updateSpecialRound set 1 when a spin wipes the score.
     */
    private int slideDir;
    private int pauseCount;
    private int pauseTicks;
    private int fontIndex;
    private int fontIndexB;
    private int powerBarX;
    private boolean flashing;
    /**
     * State saved by checkPause. Choosing the first pause menu item returns to it.
     */
    private int returnState;
    /**
     * Frame counter for the soft-key slide in drawTwoButtons. resetState and resetMessageScroll
     * start it at -5, so the keys stay below the screen edge for the first frames.
     */
    private int messageTimer;
    // Puzzle picks: [current/previous][slot][puzzle set, puzzle number]
    private int[][][] picks = new int[ 2 ][ 3 ][ 2 ];
    private int cursor;
    private String[] lines;
    private String message;
    /**
     * Round banner visibility. Set after a lost turn or a finished board intro, and cleared by
     * drawRoundBanner once the banner has slid back out.
     */
    private boolean showBanner;
    private boolean showCredit;
    private int marqueeShade;
    private int pulse;
    private int blinkCount;
    private int color;
    /**
     * On-screen copies of scores.score, scores.credits and scores.total. approach moves each one a
     * step per frame toward its target, so amounts count up rather than jump.
     */
    private int displayedScore;
    private int displayedCredit;
    private int displayedTotal;
    /**
     * Amount drawn in the special round. payPrize credits it for the gift, prize and mystery
     * wedges.
     */
    private int prizeValue;
    /**
     * Set when the stage-2 10000 wedge is landed. The next spin or missed letter calls claimBonus,
     * and bonusClaimed stops a second deduction.
     */
    private boolean bonusArmed;
    private boolean bonusClaimed;
    private MenuButton buttonOne;
    private MenuButton buttonTwo;
    private MenuButton buttonThree;
    private MenuButton buttonFour;
    private short menuState;
    private short menuMode;
    /**
     * Solve-mode cursor over the picker's wedges. Left and right wrap it modulo wedgeCount.
     */
    private short wedgeIndex;
    private boolean pickingLetter;
    /**
     * Scratch copy of the four button states. The move helpers edit this copy and then write it
     * back.
     */
    private int[] buttonStates;
    /**
     * Target step count for a wheel spin, set by updatePowerBar. updateWheel sets it to 0 when the
     * spin is over.
     */
    private int ticks;
    private int idleTicks;
    private boolean spinDone;
    private int prizeCount;
    private int revealCount;
    private char currentLetter;
    private int stepIndex;
    private int[] menuWeights;
    private String[] menuTexts;
    private int menuCount;
    /**
     * Wheel menu rotation step in degrees per frame. It equals the number of menus found.
     */
    private int spinSpeed;
    private int wedgeAngle;
    private int[] wedgeX;
    private int[] wedgeY;
    private int wedgeShift;
    /**
     * Wheel menu rotation in degrees, kept in 0..359 by the modulo. It starts at 90 and survives
     * between visits.
     */
    private int wheelAngle;
    /**
     * Signed degrees per frame, 0 while the wheel menu is at rest. Keys can start a turn only when
     * it is 0.
     */
    private int spinVelocity;
    /**
     * Angle at which the current turn started. The stop test measures the turn from here.
     */
    private int spinTarget;
    private boolean blinkOn;
    private boolean loaded;
    /**
     * Time at which the power bar screen was entered. Power is taken from the milliseconds since
     * then.
     */
    private long lastTick;
    /**
     * First text line of the scroll window; it can be negative. Rows with negative indexes are
     * left blank, which delays the text's start.
     */
    private int scrollIndex;
    private int visibleLines;
    private int scrollOffsetY;
    private int lineHeight;
    private boolean scrollDone;
    private String[] scrollLines;
    private boolean showAuthor;
    public String vendorName;
    public String storeName;
    public int saveSize;
    public int recordId;
    /**
     * Byte offset of the next readInt. loadRecord resets it to 0 before reading.
     */
    public int readOffset;
    /**
     * Item counts per menu level. Level 0 is the main menu, 1 the volume option and 3 the pause
     * menu. The code here sets menuLevel only to 0, 1, 3 and -1.
     */
    private int[] menuCounts;
    /**
     * Per-level indexes into texts giving each item's label. drawOptionList upper-cases and draws
     * texts[menuItems[level][i]].
     */
    private int[][] menuItems;
    private int menuLevel;
    private int previousMenu;
    private int menuSelection;

    /**
     * Sets only the shared defaults. canvas, painter, input and the game helpers stay null with
     * this constructor.
     */
    public LuckyWheel() {
        menuState = 30;
        menuMode = 30;
        ticks = 0;
        menuWeights = new int[ 10 ];
        menuTexts = new String[ 10 ];
        wheelAngle = 90;
        storeName = "luckywheel";
        saveSize = 1024;
        readOffset = 0;
        menuCounts = new int[] {
            5, 1, 2, 4, 1
        };
        menuItems = new int[][] {
            {
                1, 2, 3, 4, 7
            }, {
                2
            }, {
                -1, -1
            }, {
                9, 2, 3, 7
            }, {
                -1
            }
        };
    }

    /**
     * Builds the canvas and all helpers from the launcher, then sizes the layout. The same
     * defaults are set first, as in the no-argument constructor.
     */
    public LuckyWheel( final Launcher launcher ) {
        menuState = 30;
        menuMode = 30;
        ticks = 0;
        menuWeights = new int[ 10 ];
        menuTexts = new String[ 10 ];
        wheelAngle = 90;
        storeName = "luckywheel";
        saveSize = 1024;
        readOffset = 0;
        menuCounts = new int[] {
            5, 1, 2, 4, 1
        };
        menuItems = new int[][] {
            {
                1, 2, 3, 4, 7
            }, {
                2
            }, {
                -1, -1
            }, {
                9, 2, 3, 7
            }, {
                -1
            }
        };
        System.out.println( "Init Game...." );
        canvas = new GameCanvas( launcher );
        painter = new Painter( canvas );
        input = launcher.input;
        board = new PuzzleBoard( canvas );
        // SlotMachine is sized from PuzzleBoard's static board width and height. This does not
        // depend on the board instance made just above.
        slots = new SlotMachine( PuzzleBoard.boardWidth(), PuzzleBoard.boardHeight() );
        wedgeSelector = new WedgeSelector( canvas );
        wheelSpinner = new WheelSpinner( canvas );
        scores = new ScoreKeeper();
        random = new Random( System.currentTimeMillis() );
        texts = new String[ 150 ];
        // detectScreenSize must run before layoutForScreen, which reads screenSize. Until then
        // screenSize is 0 and the layout would use the smallest-screen values.
        initScreenSize();
        detectScreenSize();
        layoutForScreen();
    }

    /**
     * Puts the screen in state 2 with the entry flag set, opens the clip to the whole screen and
     * fills it black.
     */
    public final void clearScreen() {
        canvas.screen.state = 2;
        canvas.screen.stateChanged = true;
        canvas.painter.setClip( 0, 0, canvas.screen.getWidth(), canvas.screen.getHeight() );
        canvas.painter.setColor( 0, 0, 0 );
        canvas.painter.fillRect( 0, 0, canvas.screen.getWidth(), canvas.screen.getHeight() );
    }

    /**
     * Shows the logo from image slot 1, centred, for five calls: frameCount passes 4 on the fifth.
     * Then it loads the board and menu images, moves to state 3 without an entry flag, and drops
     * slot 1.
     */
    public final void drawLogo() {
        if ( canvas.screen.stateChanged )
            canvas.screen.stateChanged = false;
        canvas.beginFrame();
        if ( canvas.images[ 1 ] == null )
            canvas.loadImage( 1, "/microforum.png", 0 );
        canvas.setColorRgb( 0, 0, 0 );
        canvas.painter.fillRect( 0, 0, canvas.screenWidth, canvas.screenHeight );
        canvas.drawImageAt( 1, canvas.centerX, canvas.centerY, Graphics.HCENTER | Graphics.VCENTER );
        canvas.flushFrame( frameDelay );
        ++ frameCount;
        if ( frameCount > 4 ) {
            loadPuzzleImages();
            loadMenuImages();
            setState( 3, false );
            frameCount = 0;
            canvas.images[ 1 ] = null;
        }
    }

    /**
     * Shows the splash for three calls. It then frees slot 2 and runs System.gc before loading the
     * button, info and wedge images, so the splash memory can be reclaimed first. It moves to
     * state 4 with the entry flag.
     */
    public final void drawSplash() {
        canvas.beginFrame();
        canvas.endFrame();
        if ( canvas.images[ 2 ] == null )
            canvas.loadImage( 2, "/splash.png", 0 );
        canvas.drawImageAt( 2, canvas.centerX, canvas.centerY, Graphics.HCENTER | Graphics.VCENTER );
        canvas.flushFrame( frameDelay );
        ++ frameCount;
        if ( frameCount > 2 ) {
            canvas.images[ 2 ] = null;
            System.gc();
            loadButtonImages();
            loadInfoImages();
            loadWedgeImages();
            setState( 4, true );
            frameCount = 0;
        }
    }

    /**
     * Counts menu files by probing "/menu01.txt", "/menu02.txt" and on until one is missing. With
     * three files the loop ends at 4 and the decrement leaves 3. menuTexts and menuWeights have
     * ten slots used from index 1, so at most nine menus fit.
     */
    private void loadMenuText() {
        boolean found = true;
        canvas.menuCount = 1;
        while ( found ) {
            found = canvas.fileExists( "/menu0" + canvas.menuCount + ".txt" );
            if ( found ) {
                canvas.addMenu();
                ++ canvas.menuCount;
            }
        }
        -- canvas.menuCount;
        if ( canvas.menuCount < 1 )
            return;
        canvas.selectedMenu = 1;
        if ( canvas.selectedMenu > canvas.menuCount )
            canvas.selectedMenu = 1;
        for ( int i = 1; i <= canvas.menuCount; ++ i ) {
            // Two readText calls on the same file, differing in the third argument (1 and 2), give
            // the menu's title and, through parseNumber, its weight.
            menuTexts[ i ] = canvas.readText( "/menu0" + i + ".txt", 0, 1, texts, 0, 3200 );
            menuWeights[ i ] = GameCanvas.parseNumber( canvas.readText( "/menu0" + i + ".txt", 0, 2, texts, 0, 3200 ) );
        }
    }

    public final void updateMenu() {
        drawWheelScreen();
    }

    /**
     * Draws the rotating wheel menu and picks a game. menuCount must be at least 1 here, since it
     * divides 360.
     */
    private void drawWheelScreen() {
        if ( canvas.screen.stateChanged ) {
            loadMenuText();
            canvas.screen.stateChanged = false;
            menuCount = canvas.menuCount;
            spinSpeed = menuCount;
            wedgeAngle = 360 / menuCount;
            wedgeX = new int[ menuCount ];
            wedgeY = new int[ menuCount ];
            spinTarget = wheelAngle;
            frameCount = 0;
            // The shift scales cosOf and sinOf down to the wheel radius: a shift of 2 on the two
            // smallest sizes, 0 on size 4, and 1 otherwise.
            if ( screenSize == 0 || screenSize == 1 ) {
                wedgeShift = 2;
            }
            else if ( screenSize == 4 ) {
                wedgeShift = 0;
            }
            else {
                wedgeShift = 1;
            }
            canvas.beginFrame();
            if ( canvas.images[ 3 ] == null )
                canvas.loadImage( 3, "/menus/okback.png", 0 );
        }
        canvas.endFrame();
        // Adding 360 before the modulo keeps the angle non-negative when spinVelocity is negative.
        wheelAngle = ( wheelAngle + 360 + spinVelocity ) % 360;
        // Stop once the wheel has turned by a whole wedge
        if ( spinVelocity != 0 )
            if ( ( wheelAngle + wedgeAngle - spinTarget ) % wedgeAngle == 0 )
                spinVelocity = 0;
        // Maps the angle to a 1-based menu. With 4 menus (90 degrees each) and wheelAngle 90: 9 -
        // 2 = 7, and 7 % 4 = 3. At wheelAngle 0: 8 % 4 = 0, which is turned into menu 4.
        int activeMenu = ( 9 - ( wheelAngle / wedgeAngle + 1 ) ) % menuCount;
        if ( activeMenu == 0 )
            activeMenu = menuCount;
        canvas.selectedMenu = activeMenu;
        canvas.setColorRgb( 20, 214, 234 );
        canvas.painter.fillRect( 0, 0, canvas.screenWidth, canvas.screenHeight );
        for ( int i = 0; i < menuCount; ++ i ) {
            // Icon i+1 sits at the wheel angle plus i wedges, offset by -10 and -5 from the screen
            // centre like the selection frame below.
            int angle = ( wheelAngle + i * wedgeAngle ) % 360;
            wedgeX[ i ] = canvas.centerX - 10 + ( canvas.cosOf( angle ) >> wedgeShift );
            wedgeY[ i ] = canvas.centerY - 5 + ( canvas.sinOf( angle ) >> wedgeShift );
            canvas.drawIcon( i + 1, wedgeX[ i ], wedgeY[ i ], 1 );
        }
        // Keys 1 and 3 turn one way and keys 2 and 4 the other. A new turn starts only from rest,
        // recording its start angle for the stop test.
        if ( input.isPressed( 3, true ) || input.isPressed( 1, true ) )
            if ( spinVelocity == 0 ) {
                spinVelocity = -spinSpeed;
                spinTarget = wheelAngle;
            }
        if ( input.isPressed( 4, true ) || input.isPressed( 2, true ) )
            if ( spinVelocity == 0 ) {
                spinVelocity = spinSpeed;
                spinTarget = wheelAngle;
            }
        // Confirming moves to state 6, reads the whole chosen menu file into texts and starts the
        // music. loadRecord runs after musicOn is set to true, so a saved off setting overrides
        // it. The volume it loads is then applied.
        if ( input.isPressed( 5, true ) || input.wasPressed( -6 ) ) {
            input.setPressed( -6, false );
            setState( 6, true );
            canvas.readText( "/menu0" + canvas.selectedMenu + ".txt", -1, -1, texts, 0, 640 );
            playMusic();
            painter.musicOn = true;
            loadRecord();
            painter.setVolume( 0, painter.volume );
        }
        canvas.painter.setColor( 190, 30, 30 );
        ++ frameCount;
        // The frame is drawn on frames 1 to 3 and on frame 5 of each six-frame cycle, and hidden
        // on frames 4 and 6. frameCount goes back to 0 on frame 6.
        if ( !blinkOn || frameCount <= 3 )
        {
            canvas.painter.drawRect( canvas.centerX - 10, canvas.centerY - 5 + ( 128 >> wedgeShift ), 15, 10 );
            blinkOn = true;
        }
        else
        {
            blinkOn = false;
            if ( frameCount == 6 )
                frameCount = 0;
        }
        drawCenteredText( menuTexts[ activeMenu ], canvas.centerY - 6 );
        drawBottomButtons( "Ok", "" );
        canvas.flushFrame( frameDelay );
    }

    public final void updateOptions() {
        drawOptionsScreen();
    }

    /**
     * Volume screen. Left lowers and right or confirm raises the volume in steps of 10, wrapping
     * between 0 and 100. The -7 key saves and returns to the menu level that opened it.
     */
    private void drawOptionsScreen() {
        if ( canvas.screen.stateChanged ) {
            canvas.screen.stateChanged = false;
            cursor = -1;
            frameCount = 0;
            menuSelection = 0;
            canvas.beginFrame();
        }
        canvas.endFrame();
        clearBackground();
        canvas.painter.setColor( 190, 30, 30 );
        drawOptionList( menuLevel );
        if ( input.isPressed( 1, true ) ) {
            // Lowering from below 10 wraps to 100. For example 5 goes to 100, and 10 goes to 0.
            if ( painter.volume >= 10 ) {
                painter.volume -= 10;
            } else {
                painter.volume = 100;
            }
            painter.setVolume( 0, painter.volume );
        } else if ( input.isPressed( 2, true ) ) {
            if ( painter.volume <= 90 ) {
                painter.volume += 10;
            } else {
                painter.volume = 0;
            }
            painter.setVolume( 0, painter.volume );
        } else if ( input.wasPressed( -7 ) ) {
            input.setPressed( -7, false );
            saveRecord();
            menuLevel = previousMenu;
            setState( 6, false );
        } else if ( input.wasPressed( -6 ) || input.isPressed( 5, true ) ) {
            input.setPressed( -6, false );
            if ( painter.volume <= 90 ) {
                painter.volume += 10;
            } else {
                painter.volume = 0;
            }
            painter.setVolume( 0, painter.volume );
        }
        // A volume of 0 stops the track. Any other volume restarts it with a fade while music is
        // on and it has stopped.
        if ( painter.volume == 0 ) {
            painter.stopTrack( 0 );
        } else if ( painter.musicOn ) {
            if ( ! painter.isPlaying( 0 ) ) {
                painter.fadeVolume( 0, painter.volume, 100 );
            }
        }
        drawBottomButtons( texts[ 5 ], texts[ 8 ] );
        canvas.flushFrame( frameDelay );
    }

    /**
     * Main and pause menu. It draws the items of menuLevel, moves the selection with wrap-around
     * and acts on confirm.
     */
    public final void updateMain() {
        if ( canvas.screen.stateChanged ) {
            canvas.beginFrame();
            
            menuSelection = 0;
            cursor = -1;
            
            // Image slot 190 is freed while the menu is up. The resume branch loads it back before
            // the play screen is redrawn.
            unloadSpecialImage();
            loadMenuImages();
            
            canvas.screen.stateChanged = false;
        }
        
        if ( painter.musicOn ) {
            if ( ! painter.isPlaying( 0 ) ) {
                painter.fadeVolume( 0, painter.volume, 100 );
            }
        }
        
        canvas.endFrame();
        clearBackground();
        drawOptionList( menuLevel );
        
        // Up and down wrap. With five items, up from item 0 selects item 4. Setting cursor to 0
        // starts the highlight sweep over the newly selected item.
        if ( input.isPressed( 3, true ) ) {
            if ( menuSelection <= 0 ) {
                menuSelection = menuCounts[ menuLevel ] - 1;
            } else {
                -- menuSelection;
            }
            cursor = 0;
        } else if ( input.isPressed( 4, true ) ) {
            if ( menuSelection >= menuCounts[ menuLevel ] - 1 ) {
                menuSelection = 0;
            } else {
                ++ menuSelection;
            }
            cursor = 0;
        } else if ( input.isPressed( 5, true ) || input.wasPressed( -6 ) ) {
            input.setPressed( -6, false );
            // Level 0 items in order: play (state 12, with loaded cleared), options (state 7 at
            // level 1), help and credits (state 9, reading help or credits files named after the
            // selected menu), and exit (state -1).
            if ( menuLevel == 0 ) {
                if ( menuSelection == 0 ) {
                    loaded = false;
                    setState( 12, true );
                }
                else if ( menuSelection == 1 ) {
                    previousMenu = menuLevel;
                    menuLevel = 1;
                    setState( 7, true );
                }
                else if ( menuSelection == 2 ) {
                    helpPath = "/help0" + canvas.selectedMenu + ".txt";
                    setState( 9, true );
                }
                else if ( menuSelection == 3 ) {
                    helpPath = "/credits0" + canvas.selectedMenu + ".txt";
                    showAuthor = true;
                    setState( 9, true );
                }
                else if ( menuSelection == 4 ) {
                    setState( -1, false );
                }
            } else if ( menuLevel == 3 ) {
                if ( menuSelection == 0 ) {
                    // startTime was set by checkPause, so elapsedTime grows by the time spent in
                    // this menu. Level -1 then stops the bottom button from being drawn on this
                    // last frame.
                    elapsedTime += System.currentTimeMillis() - startTime;
                    menuLevel = -1;
                    unloadMenuImages();
                    loadSpecialImage();
                    redrawPlayScreen();
                    setState( returnState, false );
                }
                else if ( menuSelection == 1 ) {
                    menuSelection = 0;
                    previousMenu = menuLevel;
                    menuLevel = 1;
                    setState( 7, true );
                }
                else if ( menuSelection == 2 ) {
                    helpPath = "/help0" + canvas.selectedMenu + ".txt";
                    setState( 9, true );
                }
                else if ( menuSelection == 3 ) {
                    // Stores the current picks as the previous ones, so the next pickPuzzles
                    // avoids those puzzle numbers. Then the screen is blanked for 30 ms.
                    keepPicks();
                    setState( 6, true );
                    menuLevel = 0;
                    blankScreen( 30 );
                }
            }
        }
        if ( menuLevel >= 0 ) {
            drawBottomButtons( texts[ 5 ], "" );
        }
        canvas.flushFrame( frameDelay );
    }

    /**
     * On entry it clears slot 1, loads the slot machine images and sets up a new game.
     * loadBgImages always sets loaded, so the first call already moves on to state 15 and frees
     * the menu images.
     */
    public final void updatePlay() {
        if ( canvas.screen.stateChanged ) {
            canvas.screen.stateChanged = false;
            clearBackground();
            canvas.images[ 1 ] = null;
            loadSlotImages();
            startGame();
        }
        loadBgImages();
        if ( loaded ) {
            unloadMenuImages();
            setState( 15, true );
        }
    }

    /**
     * Returns {x, y, w, h} for the wheel spinner, placed to the left of the info box. On size 2 at
     * 240 px wide: x = 60 + 7 + (240 - 176) / 4 = 83, and y = panelY - 3.
     */
    private int[] wheelBounds() {
        int[] bounds = new int[ 4 ];
        bounds[ 2 ] = wheelW;
        bounds[ 3 ] = wheelH;
        if ( screenSize == 0 || screenSize == 1 ) {
            bounds[ 0 ] = canvas.centerX / 2 + 4;
            bounds[ 1 ] = panelY - 2;
        }
        else if ( screenSize == 2 ) {
            if ( canvas.screenWidth > 176 ) {
                bounds[ 0 ] = canvas.centerX / 2 + 7 + ( canvas.screenWidth - 176 ) / 4;
            }
            else {
                bounds[ 0 ] = canvas.centerX / 2 + 7;
            }
            bounds[ 1 ] = panelY - 3;
        }
        else {
            bounds[ 0 ] = canvas.centerX / 2 + 10;
            bounds[ 1 ] = panelY - 5;
        }
        return bounds;
    }

    /**
     * Repaints the lower panel. It clears it, draws a black box behind the info area, draws the
     * slot machine image centred at panelY and an empty power bar under it. markerState is not
     * read.
     */
    private void drawInfoBar( int markerState ) {
        clearInfoBar();
        drawBlackBox( infoBounds() );
        canvas.drawImageAt( 21, canvas.centerX, panelY, Graphics.HCENTER | Graphics.VCENTER );
        drawPowerBar( powerBarX, panelY + canvas.getImageHeight( 21 ) / 2, 0 );
    }

    private void clearInfoBar() {
        canvas.painter.setColor( 0, 103, 192 );
        // Fills from 3 px below the top of the slot machine image across the full width, with a
        // height of centerY, which reaches the bottom of the screen.
        canvas.painter.fillRect( 0, panelY - canvas.getImageHeight( 21 ) / 2 + 3, canvas.screenWidth, canvas.centerY );
    }

    /**
     * Draws a row of power cells, lit from image 25 frame 0 and unlit from frame 1, each 3 px
     * apart. With centerX 88 and cells 5 px wide there are 88 / 8 = 11 cells. fill 0 lights 11 * 9
     * / 100 = 0, fill 50 lights 11 * 59 / 100 = 6, and fill 99 lights 11 * 108 / 100 = 11.
     */
    private void drawPowerBar( int x, int y, int fill ) {
        if ( screenSize == 0 && canvas.screenHeight <= 130 ) {
            y -= 7;
        }
        int cellWidth = canvas.getImageWidth( 25 ) / 2;
        final int cellHeight = canvas.getImageHeight( 25 );
        int drawn = 0;
        final int cells = canvas.centerX / ( cellWidth + 3 );
        for ( int i = 0; i < cells * ( fill + 100 / cells ) / 100; ++ i ) {
            canvas.drawSprite( 25, 0, cellWidth, cellHeight, x, y );
            x += cellWidth + 3;
            ++ drawn;
        }
        for ( int i = drawn; i < cells; ++ i ) {
            canvas.drawSprite( 25, 1, cellWidth, cellHeight, x, y );
            x += cellWidth + 3;
        }
    }

    /**
     * Returns {centreX, centreY, w, h} of the info box, with its right edge 5 px from the screen
     * edge. At width 176 and infoW 73: 176 - 36 - 5 = 135, so the box spans 99 to 171.
     */
    private int[] infoBounds() {
        final int[] bounds = new int[ 4 ];
        bounds[ 2 ] = infoW;
        bounds[ 3 ] = infoH;
        bounds[ 0 ] = canvas.screenWidth - infoW / 2 - 5;
        bounds[ 1 ] = infoY;
        return bounds;
    }

    /**
     * Fills the centred rectangle from bounds, grown by 1 px on every side, with black.
     */
    private void drawBlackBox( final int[] bounds ) {
        canvas.painter.setColor( 0, 0, 0 );
        canvas.painter.fillRect( bounds[ 0 ] - bounds[ 2 ] / 2 - 1, bounds[ 1 ] - bounds[ 3 ] / 2 - 1, bounds[ 2 ] + 2, bounds[ 3 ] + 2 );
    }

    /**
     * One-time game setup. It resets the total, lays out the board and wheel, resets the scores
     * and picks three puzzles. layoutButtons reads image 40, which drawSplash loads.
     */
    private void startGame() {
        resetTotal();
        board.layOut( boardTop, 31, 5, 11 );
        wheelSpinner.layOut( wheelBounds(), 130, 150, 190 );
        scores.reset();
        pickPuzzles();
        layoutButtons();
    }

    private void resetTotal() {
        displayedTotal = 0;
    }

    /**
     * Per-stage reset of turn, banner and display state. fontIndexB 33 on sizes 3 and up matches
     * the slot 33 alias made in loadSlotImages.
     */
    private void resetState() {
        menuState = 30;
        menuMode = 30;
        pickingLetter = false;
        panelPos = 0;
        showBanner = false;
        showCredit = false;
        scrollX = canvas.screenWidth;
        slideOffset = 0;
        slideState = 0;
        slideDir = 0;
        fontIndex = 32;
        if ( screenSize >= 3 ) {
            fontIndexB = 33;
        } else {
            fontIndexB = 32;
        }
        blinkCount = 0;
        displayedScore = 0;
        displayedCredit = 0;
        prizeValue = 0;
        bonusArmed = false;
        bonusClaimed = false;
        flashing = false;
        returnState = 0;
        messageTimer = -5;
    }

    /**
     * Full play-screen redraw, back to front: backdrop, total line, board glow and frame, letters,
     * info bar, picker, wheel, pointer, money box and buttons.
     */
    private void drawPuzzleBoard() {
        canvas.beginFrame();
        canvas.endFrame();
        board.drawBackdrop( 111, backdropY );
        drawTotalLine();
        board.drawGlow( 18 );
        board.drawFrame( 11 );
        board.drawLetters( scores.stage );
        drawInfoBar( scores.stage );
        wedgeSelector.drawPicker( fontIndexB, menuMode, menuState, infoBounds() );
        wheelSpinner.drawWedges();
        wheelSpinner.drawPointer();
        drawMoneyBox( infoBounds() );
        drawButtons();
    }

    /**
     * Board part of drawPuzzleBoard without beginFrame. Callers use it under a clip to repair the
     * area behind the sliding message bar.
     */
    private void drawBoardFrame() {
        board.drawBackdrop( 111, backdropY );
        drawTotalLine();
        board.drawGlow( 18 );
        board.drawFrame( 11 );
        board.drawLetters( scores.stage );
    }

    /**
     * Like drawBoardFrame, but it opens a frame and draws the letters through showLetters with the
     * current puzzle rows.
     */
    private void drawTurnFrame() {
        canvas.beginFrame();
        board.drawBackdrop( 111, backdropY );
        drawTotalLine();
        board.drawGlow( 18 );
        board.drawFrame( 11 );
        board.showLetters( lines, scores.stage );
    }

    private void redrawPlayScreen() {
        drawTurnFrame();
        // Lowering blinkCount lets the marquee draw once more after a pause. If it had reached 4,
        // it drops to 3; drawMarquee's next step of 235 wraps, so blinkCount returns to 4 and the
        // shade parks at 230 again.
        -- blinkCount;
        drawMarquee( message );
        drawInfoBar( scores.stage );
        wedgeSelector.drawPicker( fontIndexB, menuMode, menuState, infoBounds() );
        wheelSpinner.drawWedges();
        wheelSpinner.drawPointer();
        drawMoneyBox( infoBounds() );
        drawButtons();
    }

    /**
     * During a turn, menuState 30..33 means a button is highlighted (setMenuState adds the button
     * index to 30). After a wedge is picked, menuState holds the wedge index and pickingLetter is
     * set, so wedge indexes must not fall in 30..33.
     */
    public final void updateTurn() {
        if ( canvas.screen.stateChanged ) {
            canvas.screen.stateChanged = false;
            menuSelection = 0;
            setState( 15, true );
            return;
        }
        // Each frame repaints the board, any banners, the marquee while blinkCount is below 4, the
        // picker, the blinking cell while a letter is being chosen, and the buttons.
        board.drawBoard( 19, 18, 11 );
        if ( showCredit ) {
            drawPrizeBanner( scores.stage, scores.credits, offsetX );
        }
        if ( showBanner )
        {
            drawRoundBanner( texts[ 13 ] + " " + scores.round + "/" + ScoreKeeper.ROUNDS, scrollY );
        }
        if ( blinkCount < 4 )
            drawMarquee( message );
        wedgeSelector.drawPicker( fontIndexB, menuMode, menuState, infoBounds() );
        if ( pickingLetter )
            drawBlinkingCell( infoBounds() );
        drawButtons();
        if ( input.isPressed( 1, true ) ) {
            if ( pickingLetter ) {
                // While a letter is being chosen, left moves to the previous unused consonant or
                // vowel, or in solve mode to the previous wedge. Resetting fontIndex, color and
                // frameCount restarts the blink.
                if ( menuMode == 31 ) {
                    menuState = wedgeSelector.nextConsonant( menuState, -1 );
                }
                else if ( menuMode == 32 ) {
                    menuState = wedgeSelector.nextVowel( menuState, -1 );
                }
                else if ( menuMode == 33 ) {
                    // Adding wedgeCount before the modulo wraps index 0 to wedgeCount - 1 instead
                    // of going negative.
                    wedgeIndex = (short) ( ( -- wedgeIndex + wedgeSelector.wedgeCount() ) % wedgeSelector.wedgeCount() );
                    menuState = wedgeIndex;
                }
                fontIndex = 32;
                color = 0;
                frameCount = 0;
            }
            // While choosing a letter, setButtons(0) has hidden every button, so
            // findSelectedButton finds none and this call cannot overwrite menuState with a button
            // code.
            moveSelectionLeft();
        }
        else if ( input.isPressed( 2, true ) ) {
            if ( pickingLetter ) {
                if ( menuMode == 31 ) {
                    menuState = wedgeSelector.nextConsonant( menuState, 1 );
                }
                else if ( menuMode == 32 ) {
                    menuState = wedgeSelector.nextVowel( menuState, 1 );
                }
                else if ( menuMode == 33 ) {
                    wedgeIndex = (short) ( ++ wedgeIndex % wedgeSelector.wedgeCount() );
                    menuState = wedgeIndex;
                }
                fontIndex = 32;
                color = 0;
                frameCount = 0;
            }
            moveSelectionRight();
        }
        else if ( input.isPressed( 5, false ) ) {
            if ( menuState != 30 ) {
                input.isPressed( 5, true );
            }
            if ( menuState == 30 ) {
                // Spinning uses up a pending stage-2 bonus before state 19 starts the power bar.
                // menuMode 31 records that a consonant is picked after the spin.
                if ( bonusArmed && !bonusClaimed ) {
                    claimBonus();
                }
                menuState = 31;
                menuMode = 31;
                setState( 19, true );
            }
            else if ( menuState == 31 ) {
                // Moves to the first unused consonant. If none is left, the button stays selected
                // and nothing else happens.
                menuState = wedgeSelector.firstConsonant();
                if ( menuState != WedgeSelector.noWedge() ) {
                    pickingLetter = true;
                    setButtons( 0 );
                }
                else {
                    menuState = 31;
                }
            }
            else if ( menuState == 32 ) {
                menuState = wedgeSelector.firstVowel();
                if ( menuState != WedgeSelector.noWedge() ) {
                    pickingLetter = true;
                    setButtons( 0 );
                }
                else {
                    menuState = 32;
                }
            }
            else if ( menuState == 33 ) {
                menuState = wedgeIndex;
                pickingLetter = true;
                if ( board.hasLetters( lines ) ) {
                    board.advance();
                }
                setButtons( 0 );
            }
            else if ( pickingLetter ) {
                currentLetter = wedgeSelector.wedgeLetter( menuState );
                // Solving goes one letter at a time. A right letter reveals a single cell through
                // state 13, and updateReveal moves the board on while menuMode stays 33. A wrong
                // one ends the turn as a miss does.
                if ( menuMode == 33 ) {
                    if ( board.isWrongLetter( wedgeSelector.wedgeLetter( wedgeIndex ), lines ) ) {
                        scores.nextRound();
                        if ( ScoreKeeper.isOutOfRounds( scores.round ) ) {
                            setState( 16, true );
                        }
                        else {
                            showBanner = true;
                            pickingLetter = false;
                            board.reset();
                            // The vowel button is offered only with at least 250, the price
                            // buyVowel charges.
                            if ( scores.score >= 250 ) {
                                setButtons( 3 );
                            }
                            else {
                                setButtons( 1 );
                            }
                            if ( bonusArmed && !bonusClaimed ) {
                                claimBonus();
                            }
                            menuState = 30;
                            menuMode = 30;
                        }
                        drawLetterCell( infoBounds(), currentLetter, 0 );
                    }
                    else {
                        currentLetter = wedgeSelector.wedgeLetter( menuState );
                        prizeCount = 1;
                        setState( 13, true );
                    }
                }
                else {
                    pickingLetter = false;
                    // The wedge is passed to selectWedge before tryLetter counts how many cells
                    // hold the letter. A vowel costs 250 whether or not it is found.
                    wedgeSelector.selectWedge( menuState );
                    prizeCount = board.tryLetter( currentLetter, lines );
                    if ( menuMode == 32 ) {
                        buyVowel();
                    }
                    if ( prizeCount > 0 ) {
                        // Vowels earn nothing. A consonant hit pays through payPrize with the
                        // landed wedge's label and type, and then state 13 reveals the cells.
                        if ( menuMode != 32 ) {
                            payPrize( scores.stage, wheelSpinner.entry.getLabel(), wheelSpinner.entry.getType() );
                        }
                        setState( 13, true );
                    }
                    else {
                        scores.nextRound();
                        if ( ScoreKeeper.isOutOfRounds( scores.round ) ) {
                            setState( 16, true );
                        }
                        else {
                            drawMoneyBox( infoBounds() );
                            showBanner = true;
                            if ( bonusArmed && !bonusClaimed ) {
                                claimBonus();
                            }
                        }
                        drawLetterCell( infoBounds(), currentLetter, 0 );
                    }
                    menuState = 30;
                    menuMode = 30;
                    // Next buttons: with 250 or more and vowels left, spin or vowel, or vowel only
                    // (mode 5) once the consonants are gone. With no consonants and no affordable
                    // vowel, only solve (mode 6). Otherwise spin and solve.
                    if ( scores.score >= 250 && wedgeSelector.firstVowel() != WedgeSelector.noWedge() ) {
                        if ( wedgeSelector.firstConsonant() == WedgeSelector.noWedge() ) {
                            setButtons( 5 );
                            menuState = 32;
                            menuMode = 32;
                        }
                        else {
                            setButtons( 3 );
                        }
                    }
                    else if ( wedgeSelector.firstConsonant() == WedgeSelector.noWedge() ) {
                        setButtons( 6 );
                        menuState = 33;
                        menuMode = 33;
                    }
                    else {
                        setButtons( 1 );
                    }
                }
            }
        }
        // A pound key press is only cleared here, so it does not stay pending.
        if ( input.wasPressed( Canvas.KEY_POUND ) ) {
            input.setPressed( Canvas.KEY_POUND, false );
        }
        checkPause();
        canvas.flushFrame( frameDelay );
    }

    /**
     * Loads the wedge types and values for stages 1 to 3. Any other stage leaves whatever wheel
     * was loaded before.
     */
    private static void loadStageWheel( final short stage ) {
        switch ( stage ) {
        case 1: {
            RoundWedges.loadWheel( stage, RoundWedges.stage1Types, RoundWedges.stage1Values );
            break;
        }
        case 2: {
            RoundWedges.loadWheel( stage, RoundWedges.stage2Types, RoundWedges.stage2Values );
            break;
        }
        case 3: {
            RoundWedges.loadWheel( stage, RoundWedges.stage3Types, RoundWedges.stage3Values );
            break;
        }
        default: {
            break;
        }
        }
    }

    /**
     * Wraps one wheel slot of the currently loaded wheel as an entry. startStage uses index 0 and
     * updateWheel uses the claimed index.
     */
    private static PrizeEntry createPrizeEntry( final int index ) {
        return new PrizeEntry( RoundWedges.wheelTypes, RoundWedges.wheelValues, index );
    }

    /**
     * Spaces four buttons from image 40 with five equal gaps. At width 176 with 36 px buttons the
     * gap is (176 - 144) / 5 = 6, giving x = 6, 48, 90 and 132. Each button is a frame one eighth
     * of the image height, and the buttons are made only once, so later calls keep the first
     * positions.
     */
    private void layoutButtons() {
        final int gap;
        int buttonX = gap = ( canvas.screenWidth - canvas.getImageWidth( 40 ) * 4 ) / 5;
        final int buttonY = canvas.screenHeight - bottomPad - canvas.getImageHeight( 40 ) / 8;
        buttonStates = new int[ 4 ];
        if ( buttonOne == null ) {
            buttonOne = new MenuButton( canvas, buttonX, buttonY, 40, 0, canvas.getImageWidth( 40 ), canvas.getImageHeight( 40 ) / 8 );
        }
        final int x2 = buttonX + ( canvas.getImageWidth( 40 ) + gap );
        if ( buttonTwo == null ) {
            buttonTwo = new MenuButton( canvas, x2, buttonY, 40, 2, canvas.getImageWidth( 40 ), canvas.getImageHeight( 40 ) / 8 );
        }
        final int x3 = x2 + ( canvas.getImageWidth( 40 ) + gap );
        if ( buttonThree == null ) {
            buttonThree = new MenuButton( canvas, x3, buttonY, 40, 4, canvas.getImageWidth( 40 ), canvas.getImageHeight( 40 ) / 8 );
        }
        final int x4 = x3 + ( canvas.getImageWidth( 40 ) + gap );
        if ( buttonFour == null ) {
            buttonFour = new MenuButton( canvas, x4, buttonY, 40, 6, canvas.getImageWidth( 40 ), canvas.getImageHeight( 40 ) / 8 );
        }
    }

    private void drawButtons() {
        buttonOne.draw();
        buttonTwo.draw();
        buttonThree.draw();
        buttonFour.draw();
    }

    // Button states: 0 hidden, 1 available, 2 selected
    private void setButtons( final int mode ) {
        buttonOne.state = 0;
        buttonTwo.state = 0;
        buttonThree.state = 0;
        buttonFour.state = 0;
        switch ( mode ) {
        default: {
            break;
        }
        // Modes: 1 selects spin and offers solve. 2 selects consonant and offers vowel and solve.
        // 3 selects spin and offers vowel and solve. 4 selects consonant and offers solve. 5
        // selects vowel and offers solve. 6 selects solve alone. Mode 0 and any other value hide
        // all four.
        case 1: {
            buttonOne.state = 2;
            buttonFour.state = 1;
            break;
        }
        case 2: {
            buttonTwo.state = 2;
            buttonThree.state = 1;
            buttonFour.state = 1;
            break;
        }
        case 3: {
            buttonOne.state = 2;
            buttonThree.state = 1;
            buttonFour.state = 1;
            break;
        }
        case 4: {
            buttonTwo.state = 2;
            buttonFour.state = 1;
            break;
        }
        case 5: {
            buttonThree.state = 2;
            buttonFour.state = 1;
            break;
        }
        case 6: {
            buttonFour.state = 2;
            break;
        }
        }
    }

    private void saveButtonStates() {
        buttonStates[ 0 ] = buttonOne.state;
        buttonStates[ 1 ] = buttonTwo.state;
        buttonStates[ 2 ] = buttonThree.state;
        buttonStates[ 3 ] = buttonFour.state;
    }

    private void restoreButtonStates() {
        buttonOne.state = buttonStates[ 0 ];
        buttonTwo.state = buttonStates[ 1 ];
        buttonThree.state = buttonStates[ 2 ];
        buttonFour.state = buttonStates[ 3 ];
    }

    /**
     * Returns the first index in state 2, or -1 when none is selected, as after setButtons(0).
     */
    private int findSelectedButton() {
        for ( int i = 0; i < buttonStates.length; ++ i ) {
            if ( buttonStates[ i ] == 2 ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Button index i becomes code 30 + i in both menuState and menuMode, which are the codes
     * updateTurn acts on.
     */
    private void setMenuState( final int offset ) {
        menuState = (short) ( 30 + offset );
        menuMode = menuState;
    }

    /**
     * Moves the selection to the next available button to the right, wrapping, and skips hidden
     * ones. From {2,0,1,1} it gives {1,0,2,1} with menuState 32. The last candidate checked is the
     * selected button itself, so with nothing else available nothing changes.
     */
    private void moveSelectionRight() {
        saveButtonStates();
        int selected = findSelectedButton();
        if ( selected >= 0 ) {
            if ( selected < buttonStates.length ) {
                for ( int i = selected; i < selected + buttonStates.length; ++ i ) {
                    final int next = ( i + 1 ) % buttonStates.length;
                    if ( buttonStates[ next ] == 1 ) {
                        buttonStates[ next ] = 2;
                        buttonStates[ selected ] = 1;
                        restoreButtonStates();
                        setMenuState( next );
                        return;
                    }
                }
            }
        }
    }

    /**
     * Mirror of moveSelectionRight, going left. The first candidate is selected - 1 with
     * wrap-around, so {2,0,1,1} becomes {1,0,1,2} with menuState 33.
     */
    private void moveSelectionLeft() {
        saveButtonStates();
        int selected = findSelectedButton();
        if ( selected >= 0 ) {
            if ( selected < buttonStates.length ) {
                for ( int i = selected + buttonStates.length; i >= 0; -- i ) {
                    final int prev = ( i - 1 + buttonStates.length ) % buttonStates.length;
                    if ( buttonStates[ prev ] == 1 ) {
                        buttonStates[ prev ] = 2;
                        buttonStates[ selected ] = 1;
                        restoreButtonStates();
                        setMenuState( prev );
                        return;
                    }
                }
            }
        }
    }

    /**
     * Runs for a single call. It draws the money box, picks the button set from the score and
     * moves to state 10 without an entry flag.
     */
    public final void updateResult() {
        if ( canvas.screen.stateChanged ) {
            canvas.screen.stateChanged = false;
            frameCount = 0;
        }
        canvas.beginFrame();
        drawMoneyBox( infoBounds() );
        canvas.flushFrame( frameDelay );
        if ( scores.score >= 250 ) {
            setButtons( 3 );
        }
        else {
            setButtons( 1 );
        }
        setState( 10, false );
    }

    /**
     * The landed entry's type is passed in as value. Labels matched below pay fixed sums or
     * prizeValue into credits. Any other label adds value per revealed letter to the score: a 500
     * wedge with three matches adds 1500.
     */
    private void payPrize( final int stage, final String label, final int value ) {
        switch ( stage ) {
        case 1: {
            if ( label == "$10000" ) {
                scores.credits += 10000;
                showCredit = true;
                break;
            }
            if ( label == "GIFT" ) {
                scores.credits += prizeValue;
                showCredit = true;
                break;
            }
            if ( label == "$3000" ) {
                scores.credits += 3000;
                showCredit = true;
                break;
            }
            scores.score += value * prizeCount;
            break;
        }
        case 2: {
            // Stage 2: the jackpot label pays nothing here, since updateWheel arms the bonus
            // instead. Until the bonus is claimed, an ordinary wedge also adds its value once to
            // both penalty and credits.
            if ( label == "JACKPOT" ) {
                break;
            }
            if ( label == "PRIZE" ) {
                scores.credits += prizeValue;
                break;
            }
            if ( label == "$5000" ) {
                scores.credits += 5000;
                break;
            }
            scores.score += value * prizeCount;
            if ( !bonusClaimed ) {
                scores.penalty += value;
                scores.credits += value;
                break;
            }
            break;
        }
        case 3: {
            // Stage 3: the "?" label pays only when the mystery amount drawn was 20000.
            if ( label == "?" ) {
                if ( prizeValue == 20000 ) {
                    scores.credits += prizeValue;
                    showCredit = true;
                    break;
                }
                break;
            }
            else {
                if ( label == "$8000" ) {
                    scores.credits += 8000;
                    showCredit = true;
                    break;
                }
                scores.score += value * prizeCount;
                break;
            }
        }
        }
    }

    private void buyVowel() {
        scores.score -= 250;
    }

    /**
     * Adds the stage result to the total: 2000 per stage number, twice the score, plus credits.
     * Stage 1 with score 1500 and credits 3000 adds 2000 + 3000 + 3000 = 8000. On stage 2 the
     * penalty is taken off unless the bonus was armed.
     */
    private void addScore( final int stage ) {
        int total = scores.total + 2000 * scores.stage + scores.score * 2 + scores.credits;
        if ( stage == 2 && !bonusArmed ) {
            total -= scores.penalty;
        }
        scores.total = total;
    }

    /**
     * Used when the rounds run out: 1000 per stage number plus twice the score, with no credits.
     */
    private void addBonus() {
        scores.total = scores.total + 1000 * scores.stage + scores.score * 2;
    }

    /**
     * Draws the counting score at the bottom of the info box, 1 px above its lower edge. It blacks
     * out a strip 2 px taller above and below so shorter text leaves nothing behind. Centring
     * assumes a uniform digit width; drawTextRow adds 3 px for the dollar and takes 3 px per
     * comma, so "$1,234" comes out exactly centred.
     */
    private void drawMoneyBox( final int[] bounds ) {
        final int digitWidth = canvas.getImageWidth( 38 ) / 12;
        final int digitHeight = canvas.getImageHeight( 38 );
        final int w = bounds[ 2 ];
        final int h = bounds[ 3 ];
        final int x = bounds[ 0 ] - w / 2;
        final int y = bounds[ 1 ] - h / 2;
        displayedScore = approach( displayedScore, scores.score );
        final String text = formatMoney( displayedScore );
        final int textY = y + ( h - digitHeight - 1 );
        canvas.painter.setColor( 0, 0, 0 );
        canvas.painter.fillRect( x + 1, textY - 2, w - 2, digitHeight + 4 );
        drawTextRow( text, 38, x + ( w - text.length() * digitWidth ) / 2, textY, digitWidth, digitHeight, 0 );
    }

    // Formats an amount as "$1,234,567"
    private static String formatMoney( final int amount ) {
        String digits = "" + amount;
        String low = "";
        String mid = "";
        final String sep = ",";
        String head;
        // 1234567 gives head "1", mid ",234", low ",567" and "$1,234,567". 5000 gives "$5,000",
        // and 250 gives "$250".
        if ( digits.length() > 6 ) {
            head = digits.substring( 0, digits.length() - 6 );
            mid = sep + digits.substring( digits.length() - 6, digits.length() - 3 );
            low = sep + digits.substring( digits.length() - 3 );
        }
        else if ( digits.length() > 3 ) {
            head = digits.substring( 0, digits.length() - 3 );
            low = sep + digits.substring( digits.length() - 3 );
        }
        else {
            head = digits;
        }
        return "$" + head + mid + low;
    }

    // Counts a displayed value up towards the target in growing steps; jumps straight down
    private static int approach( int current, final int target ) {
        if ( current == target ) {
            return current;
        }
        // Steps shrink as the gap closes. From 0 toward 1500: 500, 700, 900, 1100, 1200, 1300,
        // 1350, 1400, 1450, 1500. An overshoot is cut to the target, so 0 toward 30 gives 30 at
        // once.
        if ( current < target ) {
            final int diff;
            if ( ( diff = target - current ) <= 200 ) {
                current += 50;
            }
            else if ( diff <= 500 ) {
                current += 100;
            }
            else if ( diff <= 1000 ) {
                current += 200;
            }
            else if ( diff <= 2000 ) {
                current += 500;
            }
            else if ( diff <= 5000 ) {
                current += 1000;
            }
            else {
                current += 2000;
            }
            if ( current > target ) {
                return target;
            }
            return current;
        }
        else {
            return target;
        }
    }

    /**
     * Cycles the fill colour on every odd frame, from 0 through three values in a repeating loop,
     * and draws the letter frame at menuState from image 35 on it. Using menuState as the frame is
     * why wedge indexes line up with the 26 letter frames. frameCount is shared and wraps once it
     * passes 120.
     */
    private void drawBlinkingCell( final int[] bounds ) {
        if ( ++ frameCount % 2 == 1 ) {
            if ( color == 0 ) {
                color = 16777215;
                if ( fontIndex != 35 ) {
                    fontIndex = 32;
                }
            }
            else if ( color == 16777215 ) {
                color = 65280;
                if ( fontIndex != 35 ) {
                    fontIndex = 33;
                }
            }
            else if ( color == 65280 ) {
                color = 16711680;
                if ( fontIndex != 35 ) {
                    fontIndex = 34;
                }
            }
            else if ( color == 16711680 ) {
                color = 16777215;
                if ( fontIndex != 35 ) {
                    fontIndex = 35;
                }
            }
            if ( frameCount > 120 ) {
                frameCount = 0;
            }
        }
        fontIndex = 35;
        final int glyphH = canvas.getImageHeight( fontIndex );
        final int glyphW = canvas.getImageWidth( fontIndex ) / 26;
        final int w = bounds[ 2 ];
        final int h = bounds[ 3 ];
        final int x = bounds[ 0 ] - w / 2;
        final int y = bounds[ 1 ] - h / 2;
        final int boxH = canvas.getImageHeight( 35 );
        final int boxW = canvas.getImageWidth( 35 ) / 26;
        final int boxX = x + ( w - boxW ) / 2;
        final int boxY = y + ( h - boxH ) / 2;
        final int cellX = x + ( w - glyphW ) / 2;
        final int cellY = y + ( h - glyphH ) / 2;
        canvas.painter.setColor( 0 );
        canvas.painter.fillRect( boxX - 2, boxY - 2, boxW + 4, boxH + 4 );
        canvas.painter.setColor( color );
        canvas.painter.fillRect( cellX, cellY, glyphW, glyphH );
        canvas.drawSprite( fontIndex, menuState, glyphW, glyphH, cellX, cellY );
    }

    /**
     * Draws a letter in the info box with a fill colour chosen by mode. updateReveal passes 1 when
     * the letter is found and updateTurn passes 0 when it is not. The frame is letter - 65, so 'C'
     * is frame 2.
     */
    private void drawLetterCell( final int[] bounds, final char letter, final int mode ) {
        final int glyphH = canvas.getImageHeight( 35 );
        final int glyphW = canvas.getImageWidth( 35 ) / 26;
        final int w = bounds[ 2 ];
        final int h = bounds[ 3 ];
        final int x = bounds[ 0 ] - w / 2;
        final int y = bounds[ 1 ] - h / 2;
        final int cellX = x + ( w - glyphW ) / 2;
        final int cellY = y + ( h - glyphH ) / 2;
        if ( mode == 1 ) {
            color = 65280;
        }
        else if ( mode == 0 ) {
            color = 16711680;
        }
        else {
            color = 16777215;
        }
        canvas.painter.setColor( color );
        canvas.painter.fillRect( cellX, cellY, glyphW, glyphH );
        canvas.drawSprite( 35, letter - 65, glyphW, glyphH, cellX, cellY );
    }

    /**
     * marqueeShade is the green and blue channel. It rises 5 per frame from 120 to 230, which is 22
     * frames per pass. Each wrap, and a start below 120, counts one pass in blinkCount. On
     * the fourth it parks at 230, and callers stop drawing once blinkCount reaches 4.
     */
    private void drawMarquee( final String text ) {
        final int glyphH = canvas.getImageHeight( 32 );
        final int glyphW = canvas.getImageWidth( 32 ) / 26;
        final int textW = text.length() * glyphW;
        // Shift binds more loosely than minus, so this is (screenWidth - textW) / 2. At 176 px
        // with 10 letters 7 px wide it gives 53.
        final int x = canvas.screenWidth - textW >> 1;
        marqueeShade += 5;
        if ( marqueeShade < 120 || marqueeShade > 230 ) {
            marqueeShade = 120;
            ++ blinkCount;
            if ( blinkCount == 4 ) {
                marqueeShade = 230;
            }
        }
        drawColoredText( text, 32, x, messageY, glyphW, glyphH, 0, 0, marqueeShade, marqueeShade );
    }

    /**
     * Upper-cases the text and draws letters (frames 0 to 25) and digits (frame 26 plus the digit)
     * each on a filled cell. Other characters leave a gap of one cell width.
     */
    private void drawColoredText( final String text, final int font, int x, final int y, final int glyphW, final int glyphH, final int gap, final int r, final int g, final int b ) {
        final String upper = text.toUpperCase();
        for ( int i = 0; i < upper.length(); ++ i ) {
            canvas.painter.setColor( r, g, b );
            if ( isDigit( upper.charAt( i ) ) ) {
                canvas.painter.fillRect( x, y, glyphW, glyphH );
                canvas.drawSprite( font, 26 + ( upper.charAt( i ) - 48 ), glyphW, glyphH, x, y );
            }
            else if ( isLetter( upper.charAt( i ) ) ) {
                canvas.painter.fillRect( x, y, glyphW, glyphH );
                canvas.drawSprite( font, upper.charAt( i ) - 65, glyphW, glyphH, x, y );
            }
            x += glyphW + gap;
        }
    }

    // dir 0 draws left to right from x, dir 1 draws right-aligned ending at x
    private void drawTextAligned( final String text, final int font, int x, final int y, final int glyphW, final int glyphH, final int gap, final int dir ) {
        final String upper = text.toUpperCase();
        // Frame map for these fonts: letters 0 to 25, digits 26 to 35, comma 36, dollar 37, slash
        // 38. Digits are 1 px narrower, commas 3 px narrower and the dollar 1 px wider than a
        // letter. Unknown characters take half a cell.
        if ( dir == 0 ) {
            for ( int i = 0; i < upper.length(); ++ i ) {
                if ( upper.charAt( i ) == '$' ) {
                    canvas.drawSprite( font, 37, glyphW, glyphH, x, y );
                    x += glyphW + gap + 1;
                }
                else if ( upper.charAt( i ) == ',' ) {
                    canvas.drawSprite( font, 36, glyphW, glyphH, x, y );
                    x += glyphW - 3 + gap;
                }
                else if ( upper.charAt( i ) == '/' ) {
                    canvas.drawSprite( font, 38, glyphW, glyphH, x, y );
                    x += glyphW + gap;
                }
                else if ( isDigit( upper.charAt( i ) ) ) {
                    canvas.drawSprite( font, 26 + ( upper.charAt( i ) - 48 ), glyphW, glyphH, x, y );
                    x += glyphW - 1 + gap;
                }
                else if ( isLetter( upper.charAt( i ) ) ) {
                    canvas.drawSprite( font, upper.charAt( i ) - 65, glyphW, glyphH, x, y );
                    x += glyphW + gap;
                }
                else {
                    x += ( glyphW + gap ) / 2;
                }
            }
        }
        else if ( dir == 1 ) {
            // In the right-to-left pass x is moved before each draw, so the last character's right
            // edge lands on the x passed in.
            for ( int i = upper.length() - 1; i >= 0; -- i ) {
                if ( upper.charAt( i ) == '$' ) {
                    x -= glyphW + gap + 1;
                    canvas.drawSprite( font, 37, glyphW, glyphH, x, y );
                }
                else if ( upper.charAt( i ) == ',' ) {
                    x -= glyphW - 3;
                    canvas.drawSprite( font, 36, glyphW, glyphH, x, y );
                }
                else if ( upper.charAt( i ) == '/' ) {
                    x -= glyphW + gap;
                    canvas.drawSprite( font, 38, glyphW, glyphH, x, y );
                }
                else if ( isDigit( upper.charAt( i ) ) ) {
                    x -= glyphW - 1;
                    canvas.drawSprite( font, 26 + ( upper.charAt( i ) - 48 ), glyphW, glyphH, x, y );
                }
                else if ( isLetter( upper.charAt( i ) ) ) {
                    x -= glyphW + gap;
                    canvas.drawSprite( font, upper.charAt( i ) - 65, glyphW, glyphH, x, y );
                }
                else {
                    x -= ( glyphW + gap ) / 2;
                }
            }
        }
    }

    /**
     * Width estimate used for centring and clip sizes. It uses its own spacing rules: a comma
     * counts as half a glyph, a digit as one less, and other characters as half. With glyphW 8 and
     * gap 0, "$1,000" is 8 + 7 + 4 + 21 = 40.
     */
    private int measureText( final String text, final int glyphW, final int gap ) {
        int width = 0;
        final String upper = text.toUpperCase();
        for ( int i = 0; i < upper.length(); ++ i ) {
            if ( upper.charAt( i ) == '$' ) {
                width += glyphW + gap;
            }
            else if ( upper.charAt( i ) == ',' ) {
                width += glyphW / 2 + gap;
            }
            else if ( upper.charAt( i ) == '/' ) {
                width += glyphW + gap;
            }
            else if ( isDigit( upper.charAt( i ) ) ) {
                width += glyphW + gap - 1;
            }
            else if ( isLetter( upper.charAt( i ) ) ) {
                width += glyphW + gap;
            }
            else {
                width += glyphW / 2;
            }
        }
        return width;
    }

    /**
     * True for '0' to '9'.
     */
    private static boolean isDigit( final char ch ) {
        if ( ch - 48 >= 0 && ch - 48 <= 9 ) {
            return true;
        }
        return false;
    }

    private static boolean isLetter( final char ch ) {
        if ( ch - 65 >= 0 && ch - 65 <= 26 ) {
            return true;
        }
        return false;
    }

    // Draws a "$1,234" amount; the first character is always drawn as the dollar sprite
    private void drawTextRow( final String text, final int font, int x, final int y, final int glyphW, final int glyphH, final int gap ) {
        canvas.drawSprite( font, 10, glyphW, glyphH, x, y );
        x += glyphW + gap + 3;
        for ( int i = 1; i < text.length(); ++ i ) {
            if ( text.charAt( i ) == ',' ) {
                canvas.drawSprite( font, 11, glyphW, glyphH, x, y );
                x += glyphW + gap - 3;
            }
            else {
                // Image 38 holds frames 0 to 9 for digits, 10 for the dollar and 11 for the comma,
                // which is why drawMoneyBox divides its width by 12.
                canvas.drawSprite( font, text.charAt( i ) - 48, glyphW, glyphH, x, y );
                x += glyphW + gap;
            }
        }
    }

    /**
     * Reveals prizeCount cells one after another. Each letter takes 17 frames and is drawn on
     * frames 11 to 16. With prizeCount 2 the screen lasts 34 frames and then returns to state 10,
     * or goes to state 20 when the board is finished.
     */
    public final void updateReveal() {
        if ( canvas.screen.stateChanged ) {
            canvas.screen.stateChanged = false;
            board.startReveal( prizeCount );
            drawLetterCell( infoBounds(), currentLetter, 1 );
            frameCount = 0;
        }
        canvas.beginFrame();
        if ( frameCount > 10 ) {
            board.prepareReveal( revealCount );
            board.revealLetter( currentLetter, revealCount );
        }
        board.drawBoard( 19, 18, 11 );
        drawMoneyBox( infoBounds() );
        if ( showCredit ) {
            drawPrizeBanner( scores.stage, scores.credits, offsetX );
        }
        if ( showBanner ) {
            drawRoundBanner( texts[ 13 ] + " " + scores.round + "/" + ScoreKeeper.ROUNDS, scrollY );
        }
        canvas.flushFrame( frameDelay );
        ++ frameCount;
        if ( frameCount % 18 == 17 ) {
            ++ revealCount;
            frameCount = 0;
        }
        checkPause();
        if ( revealCount >= prizeCount ) {
            setState( 10, false );
            // In solve mode the board moves on to the next letter after each reveal, matching the
            // advance done when solve is chosen.
            if ( menuMode == 33 ) {
                if ( board.hasLetters( lines ) ) {
                    board.advance();
                }
            }
            if ( board.isFinished() ) {
                logMessage( "puzzle solved!" );
                setState( 20, true );
            }
            currentLetter = ' ';
            prizeCount = 0;
            revealCount = 0;
            frameCount = 0;
        }
    }

    /**
     * Stage end. On entry the stage score is added once. The board alternates glow and frame every
     * three frames. Confirm goes to state 17 after the last stage, or clears the penalty, which
     * moves on to the next stage, and goes to state 15.
     */
    public final void updateStageEnd() {
        if ( canvas.screen.stateChanged ) {
            canvas.screen.stateChanged = false;
            setButtons( 0 );
            addScore( scores.stage );
            frameCount = 0;
        }
        canvas.beginFrame();
        // frameCount wraps at 12, so glow is drawn on frames 0 to 2 and 6 to 8 and the frame on
        // the rest.
        if ( frameCount % 6 < 3 ) {
            board.drawGlow( 18 );
        }
        else {
            board.drawFrame( 11 );
        }
        drawTotalLine();
        if ( showCredit ) {
            drawPrizeBanner( scores.stage, scores.credits, offsetX );
        }
        if ( showBanner ) {
            drawRoundBanner( texts[ 13 ] + " " + scores.round + "/" + ScoreKeeper.ROUNDS, scrollY );
        }
        drawTwoButtons( "Ok", "" );
        canvas.flushFrame( frameDelay );
        ++ frameCount;
        if ( frameCount >= 12 ) {
            frameCount = 0;
        }
        checkPause();
        if ( input.wasPressed( -6 ) || input.isPressed( 5, true ) ) {
            input.setPressed( -6, false );
            frameCount = 0;
            resetMessageScroll();
            if ( !ScoreKeeper.canContinue( scores.stage ) ) {
                setState( 17, true );
            }
            else {
                scores.nextStage();
                loaded = false;
                setState( 15, true );
            }
        }
    }

    /**
     * While key 5 is held, the power cycles 1 to 99 with the milliseconds since entry, and ticks
     * follows it. Power 50 with an entry speed of 40 gives 2 + 50 + 0..3, so 52 to 55 steps. On
     * release it goes to state 14. A tap that never set ticks above 0 spins 1 or 2 steps.
     */
    public final void updatePowerBar() {
        if ( canvas.screen.stateChanged ) {
            canvas.screen.stateChanged = false;
            lastTick = System.currentTimeMillis();
        }
        canvas.beginFrame();
        board.drawBoard( 19, 18, 11 );
        if ( showCredit ) {
            drawPrizeBanner( scores.stage, scores.credits, offsetX );
        }
        if ( showBanner ) {
            drawRoundBanner( texts[ 13 ] + " " + scores.round + "/" + ScoreKeeper.ROUNDS, scrollY );
        }
        if ( blinkCount < 4 ) {
            drawMarquee( message );
        }
        checkPause();
        if ( input.isPressed( 5, false ) ) {
            int pick;
            // Power follows how long the key has been held
            if ( ( pick = (int) ( ( System.currentTimeMillis() - lastTick ) % 100L ) ) <= 0 ) {
                pick = 1;
            }
            drawPowerBar( powerBarX, panelY + canvas.getImageHeight( 21 ) / 2, pick );
            ticks = 2 + pick * wheelSpinner.entry.getSpeed() / 40 + (int) ( System.currentTimeMillis() % 4L );
        }
        else {
            drawPowerBar( powerBarX, panelY + canvas.getImageHeight( 21 ) / 2, 0 );
            if ( ticks <= 0 ) {
                ticks = 1 + (int) ( System.currentTimeMillis() % 2L );
            }
            setState( 14, true );
        }
        canvas.flushFrame( frameDelay );
    }

    /**
     * Sets up the stage on entry and draws the whole board once. Each frame then repairs only a
     * band around the bar. The bar moves 4 px after drawing, so the 4 px margin above covers the
     * previous frame's bar.
     */
    public final void updateStageIntro() {
        if ( canvas.screen.stateChanged ) {
            canvas.screen.stateChanged = false;
            startStage( scores.stage );
            setButtons( 0 );
            drawPuzzleBoard();
            frameCount = 0;
        }
        final String text = texts[ 14 ] + " " + scores.stage;
        canvas.painter.setClip( 0, panelPos - canvas.getImageHeight( 81 ) / 2 - 4, canvas.screenWidth, canvas.getImageHeight( 81 ) + 8 );
        drawBoardFrame();
        canvas.painter.setClip( 0, 0, canvas.screenWidth, canvas.screenHeight );
        drawMessageBar( text, canvas.centerX );
        if ( scores.stage == 1 ) {
            drawTwoButtons( "", "Back" );
        }
        checkPause();
        canvas.flushFrame( frameDelay );
        // frameCount only counts once the bar has reached its stop line, so the bar rests for 26
        // frames before state 18 takes over.
        if ( frameCount > 25 ) {
            setButtons( 1 );
            drawPuzzleBoard();
            setState( 18, true );
            frameCount = 0;
            panelPos = 0;
            resetMessageScroll();
        }
    }

    /**
     * On the -7 key it stores the current state, opens the pause menu (level 3) in state 6 and
     * starts the clock that updateMain adds to elapsedTime on resume.
     */
    private void checkPause() {
        if ( input.wasPressed( -7 ) ) {
            input.setPressed( -7, false );
            returnState = canvas.screen.state;
            setState( 6, true );
            menuLevel = 3;
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * stopPercent is the percentage of screen height where the bar stops, and glyphW is the glyph
     * width of font 85: 36 frames on sizes 2 and up, 30 below.
     */
    private void drawMessageBar( final String text, final int centerX ) {
        int stopPercent;
        int glyphW;
        int pad;
        if ( screenSize > 1 ) {
            if ( screenSize > 2 ) {
                stopPercent = 44;
            }
            else if ( canvas.screenHeight < 208 ) {
                stopPercent = 41;
            }
            else {
                stopPercent = 42;
            }
            glyphW = canvas.getImageWidth( 85 ) / 36;
            pad = 4;
        }
        else {
            stopPercent = 42;
            glyphW = canvas.getImageWidth( 85 ) / 30;
            pad = 2;
        }
        final int glyphH = canvas.getImageHeight( 85 );
        final int barH = canvas.getImageHeight( 81 );
        final int capW = canvas.getImageWidth( 81 ) / 3;
        final int textW = measureText( text, glyphW, -1 );
        final int boxX = centerX - textW / 2 - pad;
        final int boxY = panelPos - barH / 2;
        final int total = textW + pad + capW + capW;
        // Two shafts from image 84 hang from the top of the screen down to the bar, at centerX
        // plus and minus a quarter of the bar's total width.
        drawTileRow( 84, canvas.centerX - total / 4, 0, canvas.getImageWidth( 84 ), boxY + pad, 2 );
        drawTileRow( 84, canvas.centerX + total / 4 - canvas.getImageWidth( 84 ), 0, canvas.getImageWidth( 84 ), boxY + pad, 2 );
        // The bar's middle tiles frame 1 of image 81 across the text width plus padding. Frames 0
        // and 2 are the left and right caps.
        drawTileRowArea( 81, 3, 1, boxX, boxY, textW + pad + pad, barH, 0 );
        canvas.drawSprite( 81, 0, capW, barH, boxX - capW, boxY );
        canvas.drawSprite( 81, 2, capW, barH, boxX + textW + pad + pad, boxY );
        if ( screenSize > 1 ) {
            drawTextAligned( text, 85, boxX + pad, boxY + ( barH - glyphH ) / 2 + 1, glyphW, glyphH, -1, 0 );
        }
        else {
            drawTextAligned( text, 85, boxX + pad, boxY + ( barH - glyphH ) / 2, glyphW, glyphH, -1, 0 );
        }
        // Slide the board down to stopPercent of the screen height
        panelPos += 4;
        // A 208 px screen with stopPercent 42 stops the bar at 87; at 4 px per frame it arrives after
        // 22 frames. frameCount then counts up to 100 for the callers' timeouts.
        if ( panelPos >= canvas.screenHeight * stopPercent / 100 ) {
            panelPos = canvas.screenHeight * stopPercent / 100;
            if ( frameCount < 100 ) {
                ++ frameCount;
            }
        }
    }

    private void drawRoundBanner( final String text, final int y ) {
        final int glyphW = canvas.getImageWidth( 95 ) / 39;
        final int glyphH = canvas.getImageHeight( 95 );
        final int barH = canvas.getImageHeight( 91 );
        final int capW = canvas.getImageWidth( 91 ) / 3;
        int gap;
        int padX;
        int padY;
        if ( screenSize >= 3 ) {
            gap = -1;
            padX = 2;
            padY = 6;
        }
        else if ( screenSize == 2 ) {
            gap = -1;
            padX = 2;
            padY = 0;
        }
        else {
            gap = 0;
            padX = 1;
            padY = 0;
        }
        final int textW = measureText( text, glyphW, gap );
        final int total = textW + padX + padX + capW + capW;
        // Slide in from the right, wait, then slide back out
        if ( slideState == 0 ) {
            scrollX -= 4;
            // At width 176 with a total of 100 and padY 0, the banner stops once scrollX is below
            // 76, after 26 frames at 72. It holds 20 frames, then needs 39 frames to pass 226. The
            // next banner starts sliding from there.
            if ( scrollX < canvas.screenWidth - total - padY ) {
                pauseCount = 20;
                slideState = 1;
            }
        }
        else if ( slideState == 1 ) {
            if ( pauseCount > 0 ) {
                -- pauseCount;
            }
            else {
                scrollX += 4;
                if ( scrollX > canvas.screenWidth + total / 2 ) {
                    showBanner = false;
                    slideState = 0;
                }
            }
        }
        final int cx = scrollX + total / 2;
        final int cy = y + barH / 2;
        final int tx = cx - textW / 2 - padX;
        final int ty = cy - barH / 2;
        // The backdrop and total line are redrawn inside the banner's old area plus 4 px on each
        // side, which erases the previous frame's banner before it is drawn at the new x.
        canvas.painter.setClip( scrollX - 4, y, total + 4 + 4, barH );
        board.drawBackdrop( 111, backdropY );
        drawTotalLine();
        canvas.painter.setClip( 0, 0, canvas.screenWidth, canvas.screenHeight );
        // A shaft from image 94 runs from the banner's right end to the screen's right edge.
        drawTileRow( 94, cx + total / 2 - 4, cy - canvas.getImageHeight( 94 ) / 2, canvas.screenWidth - cx - total / 2 + 8, canvas.getImageHeight( 94 ), 0 );
        drawTileRowArea( 91, 3, 1, tx, ty, textW + padX + padX, barH, 0 );
        canvas.drawSprite( 91, 0, capW, barH, tx - capW, ty );
        canvas.drawSprite( 91, 2, capW, barH, tx + textW + padX + padX, ty );
        if ( screenSize > 1 ) {
            drawTextAligned( text, 95, tx + padX, ty + ( barH - glyphH ) / 2 + 1, glyphW, glyphH, gap, 0 );
        }
        else {
            drawTextAligned( text, 95, tx + padX, ty + ( barH - glyphH ) / 2, glyphW, glyphH, gap, 0 );
        }
    }

    /**
     * Drops a credits banner from the top edge, holds it, and on slideDir 1 raises it. When it has
     * risen off screen it zeroes credits and hides itself.
     */
    private void drawPrizeBanner( final int stage, final int amount, final int x ) {
        final int glyphW = canvas.getImageWidth( 95 ) / 39;
        final int glyphH = canvas.getImageHeight( 95 );
        final int barH = canvas.getImageHeight( 101 );
        final int capW = canvas.getImageWidth( 101 ) / 4;
        int leftW = 0;
        int rightW = 0;
        // After the stage-2 bonus is claimed, approach drops displayedCredit at once. The clip
        // then uses the old, wider amount so its leftover digits get covered by the backdrop.
        if ( stage == 2 && bonusClaimed ) {
            leftW = measureText( formatMoney( displayedCredit ), glyphW, 0 );
        }
        displayedCredit = approach( displayedCredit, amount );
        String text = formatMoney( displayedCredit );
        final int textW = measureText( text, glyphW, 0 );
        if ( leftW > 0 ) {
            rightW = leftW + 1 + 1 + capW + 7;
        }
        final int total = textW + 1 + 1 + capW + 7;
        // Drop down from the top, wait, then rise away
        if ( slideDir == 0 ) {
            if ( slideOffset < barH ) {
                slideOffset += 4;
                // Clamped so the banner stops exactly at its full height. While it holds,
                // pauseTicks is reloaded with 20 on every frame.
                if ( slideOffset > barH ) {
                    slideOffset = barH;
                }
            }
            else {
                pauseTicks = 20;
            }
        }
        else if ( slideDir == 1 ) {
            if ( pauseTicks > 0 ) {
                -- pauseTicks;
            }
            else {
                slideOffset -= 4;
                if ( slideOffset < 0 ) {
                    scores.credits = 0;
                    showCredit = false;
                    slideDir = 0;
                }
            }
        }
        final int boxY = slideOffset - barH;
        final int textX = x + capW;
        int clipY = 0;
        if ( boxY < 0 ) {
            clipY = 4;
        }
        if ( rightW > 0 ) {
            canvas.painter.setClip( offsetX, boxY, rightW, barH + clipY );
        }
        else {
            canvas.painter.setClip( offsetX, boxY, total, barH + clipY );
        }
        board.drawBackdrop( 111, backdropY );
        canvas.painter.setClip( 0, 0, canvas.screenWidth, canvas.screenHeight );
        canvas.drawSprite( 101, 0, capW, barH, x, boxY );
        drawTileRowArea( 101, 4, 1, textX, boxY, textW + 1 + 1, barH, 0 );
        if ( stage == 2 ) {
            canvas.drawSprite( 101, 3, capW, barH, x, boxY );
        }
        canvas.drawSprite( 101, 2, capW, barH, textX + textW + 1 + 1, boxY );
        if ( screenSize != 0 && screenSize != 1 ) {
            drawTextAligned( text, 95, textX + 1, boxY + ( barH - glyphH ) / 2 + 1, glyphW, glyphH, 0, 0 );
        }
        else {
            drawTextAligned( text, 95, textX + 1, boxY + ( barH - glyphH ) / 2, glyphW, glyphH, 0, 0 );
        }
    }

    /**
     * Right-aligns the counting total and the stage label 2 px from the right edge of the top row.
     * Only the backdrop under the text is redrawn first.
     */
    private void drawTotalLine() {
        final int glyphW = canvas.getImageWidth( 105 ) / 39;
        final int glyphH = canvas.getImageHeight( 105 );
        displayedTotal = approach( displayedTotal, scores.total );
        String text = formatMoney( displayedTotal ) + "  " + texts[ 15 ] + " " + scores.stage;
        int textW = measureText( text, glyphW, 0 );
        canvas.painter.setClip( canvas.screenWidth - textW, 0, textW, glyphH + 1 );
        board.drawBackdrop( 111, backdropY );
        canvas.painter.setClip( 0, 0, canvas.screenWidth, canvas.screenHeight );
        drawTextAligned( text, 105, canvas.screenWidth - 2, 1, glyphW, glyphH, 0, 1 );
    }

    // mode: 0 right, 1 left, 2 down, 3 up
    private void drawTileRow( final int image, int x, int y, final int w, final int h, final int mode ) {
        final int tileW = canvas.getImageWidth( image );
        final int tileH = canvas.getImageHeight( image ) - 1;
        canvas.painter.setClip( x, y, w, h );
        if ( mode == 0 ) {
            // One more tile than fits is drawn and the clip trims it. With w 50 and 16 px tiles,
            // four tiles cover 64 px, cut to 50. Vertical modes step by height - 1, so the tiles
            // overlap by one row.
            for ( int i = 0; i < w / tileW + 1; ++ i ) {
                canvas.drawImageAt( image, x, y, Graphics.TOP | Graphics.LEFT );
                x += tileW;
            }
        }
        else if ( mode == 1 ) {
            for ( int i = 0; i < w / tileW + 1; ++ i ) {
                canvas.drawImageAt( image, x, y, Graphics.TOP | Graphics.RIGHT );
                x -= tileW;
            }
        }
        else if ( mode == 2 ) {
            for ( int i = 0; i < h / tileH + 1; ++ i ) {
                canvas.drawImageAt( image, x, y, Graphics.TOP | Graphics.LEFT );
                y += tileH;
            }
        }
        else if ( mode == 3 ) {
            for ( int i = 0; i < h / tileH + 1; ++ i ) {
                canvas.drawImageAt( image, x, y, Graphics.TOP | Graphics.LEFT );
                y -= tileH;
            }
        }
        canvas.painter.setClip( 0, 0, canvas.screenWidth, canvas.screenHeight );
    }

    /**
     * Fills w with whole tiles, then draws one more shifted back so it ends exactly at x + w. With
     * w 50 and tileW 16: tiles at 0, 16 and 32, then one at 48 - 14 = 34. When w divides evenly,
     * the extra tile redraws the last one.
     */
    private void drawTileRowArea( final int image, final int div, final int sprite, int x, int y, final int w, final int h, final int mode ) {
        final int tileW = canvas.getImageWidth( image ) / div;
        final int tileH = canvas.getImageHeight( image ) - 1;
        canvas.painter.setClip( x, y, w, h );
        if ( mode == 0 ) {
            for ( int i = 0; i < w / tileW; ++ i ) {
                canvas.drawSprite( image, sprite, tileW, tileH, x, y );
                x += tileW;
            }
            canvas.drawSprite( image, sprite, tileW, tileH, x - ( tileW - w % tileW ), y );
        }
        else if ( mode == 2 ) {
            for ( int i = 0; i < h / tileH; ++ i ) {
                canvas.drawSprite( image, sprite, tileW, tileH, x, y );
                y += tileH;
            }
            canvas.drawSprite( image, sprite, tileW, tileH, x, y - ( tileH - h % tileH ) );
        }
        canvas.painter.setClip( 0, 0, canvas.screenWidth, canvas.screenHeight );
    }

    /**
     * Plays the board's intro steps, advancing stepIndex every other frame until it passes
     * slots.stepLimit. Then it offers spin and solve, returns to state 10 and shows the round
     * banner.
     */
    public final void updateBoardIntro() {
        if ( canvas.screen.stateChanged ) {
            canvas.screen.stateChanged = false;
            stepIndex = 1;
            flashing = true;
            frameCount = 0;
        }
        board.drawIntro( stepIndex );
        if ( blinkCount < 4 ) {
            drawMarquee( message );
        }
        checkPause();
        canvas.flushFrame( frameDelay );
        if ( frameCount % 2 == 0 ) {
            ++ stepIndex;
            frameCount = 0;
        }
        ++ frameCount;
        if ( stepIndex > slots.stepLimit ) {
            setButtons( 1 );
            setState( 10, false );
            showBanner = true;
            frameCount = 0;
        }
    }

    /**
     * stage is 1..3 and indexes the current picks as stage - 1.
     */
    private void startStage( final short stage ) {
        resetState();
        board.clear();
        wedgeSelector.reset();
        // The category message and the rows come from the puzzle set and number picked for this
        // stage by pickPuzzles.
        message = slots.getCategory( puzzleSetAt( stage ) );
        lines = slots.buildRows( puzzleSetAt( stage ), puzzleNumberAt( stage ) );
        board.setPuzzle( lines );
        scores.stage = stage;
        scores.round = 1;
        scores.credits = 0;
        scores.score = 0;
        loadStageWheel( stage );
        wheelSpinner.entry = createPrizeEntry( 0 );
        // Stage 2 starts with 10000 in credits and the same amount as penalty. claimBonus takes
        // the penalty back out. The banner setup is skipped if it is still showing from before.
        if ( scores.stage == 2 ) {
            if ( !showCredit ) {
                scores.penalty = 10000;
                showCredit = true;
                slideDir = 0;
            }
            scores.credits = 10000;
        }
    }

    /**
     * ticks from updatePowerBar is the target frame count. When the spinner reaches it and reports
     * finished, ticks becomes 0 and the landed entry's count decides the turn.
     */
    public final void updateWheel() {
        if ( canvas.screen.stateChanged ) {
            canvas.screen.stateChanged = false;
            frameCount = 0;
            idleTicks = 0;
            spinDone = false;
            // On entry, a wedge claimed by RoundWedges replaces the entry with the slot at its
            // selectedIndex.
            if ( RoundWedges.claimWedge( scores.stage, wheelSpinner.entry.index ) ) {
                wheelSpinner.entry = createPrizeEntry( RoundWedges.selectedIndex );
            }
        }
        canvas.beginFrame();
        board.drawBoard( 19, 18, 11 );
        // Speed comes from WheelSpinner's strip table, using the steps done so far against the
        // target ticks - 1.
        final int speed = WheelSpinner.stripSpeed( frameCount, ticks - 1 );
        if ( showCredit ) {
            drawPrizeBanner( scores.stage, scores.credits, offsetX );
        }
        if ( showBanner ) {
            drawRoundBanner( texts[ 13 ] + " " + scores.round + "/" + ScoreKeeper.ROUNDS, scrollY );
        }
        if ( blinkCount < 4 ) {
            drawMarquee( message );
        }
        wheelSpinner.drawWedges();
        wheelSpinner.drawPointer();
        int advance;
        ++ idleTicks;
        // frameCount here counts spin steps, not frames. idleTicks counts frames with no step and
        // goes back to 0 when the wheel moves.
        if ( ( advance = wheelSpinner.advance( speed, spinDone ) ) > 0 ) {
            frameCount += advance;
            idleTicks = 0;
        }
        if ( frameCount == ticks ) {
            spinDone = true;
            if ( wheelSpinner.isFinished() ) {
                ticks = 0;
                spinDone = false;
                wheelSpinner.drawWedges();
                wheelSpinner.drawPointer();
            }
        }
        canvas.flushFrame( frameDelay );
        checkPause();
        if ( ticks == 0 ) {
            final int kind;
            // Outcome by entry type. Negative loses the turn, and -2 also wipes the score. 0
            // returns to the buttons with spin selected. 1 to 3 go to the special round in state
            // 21. Stage 2's 10000 arms the bonus. Any other type is a cash value and leads to a
            // consonant pick.
            if ( isNegative( kind = wheelSpinner.entry.getType() ) ) {
                if ( isMinusTwo( kind ) ) {
                    scores.score = 0;
                    if ( scores.stage != 2 && showCredit ) {
                        slideDir = 1;
                    }
                }
                scores.nextRound();
                if ( ScoreKeeper.isOutOfRounds( scores.round ) ) {
                    setState( 16, true );
                }
                else {
                    drawMoneyBox( infoBounds() );
                    if ( scores.score >= 250 ) {
                        setButtons( 2 );
                    }
                    else {
                        setButtons( 1 );
                    }
                    setState( 10, false );
                    showBanner = true;
                }
                menuState = 30;
                menuMode = 30;
            }
            else if ( isZero( kind ) ) {
                menuState = 30;
                menuMode = 30;
                setState( 10, false );
            }
            else if ( isOne( kind ) || isTwo( kind ) || isThree( kind ) ) {
                setState( 21, true );
            }
            else if ( isJackpot( scores.stage, kind ) ) {
                bonusArmed = true;
                setButtons( 4 );
                setState( 10, false );
                menuState = 31;
                menuMode = 31;
            }
            else {
                if ( scores.score >= 250 && wedgeSelector.firstVowel() != WedgeSelector.noWedge() ) {
                    setButtons( 2 );
                }
                else {
                    setButtons( 4 );
                }
                setState( 10, false );
                menuState = 31;
                menuMode = 31;
            }
            frameCount = 0;
        }
    }

    public final void updateSlots() {
        updateSpecialRound();
    }
    
    /**
     * Animates the special wedge, then draws its result and moves on. It uses the entry type: 1
     * gift, 2 prize, 3 mystery.
     */
    private void updateSpecialRound()
    {
        if ( canvas.screen.stateChanged )
        {
            canvas.screen.stateChanged = false;
            // Starting at -3 skips drawing for three frames: Java's % keeps the sign, so -3 % 9 is
            // -3 and fails the >= 0 test.
            frameCount = -3;
        }
        
        canvas.beginFrame();
        int step;
        board.drawBoard( 19, 18, 11 );
        final int kind = wheelSpinner.entry.getType();
        int x = 0;
        if ( isOne( kind ) ) {
            // Kind 1 cycles frames 0 to 2 and kind 2 frames 4 to 6, one frame each three calls.
            // Kind 3 alternates frames 3 and 8.
            if ( ( step = frameCount % 9 ) >= 0 ) {
                wheelSpinner.drawSpecial( 190, step / 3 );
            }
        }
        else if ( isTwo( kind ) ) {
            if ( ( step = frameCount % 9 ) >= 0 ) {
                wheelSpinner.drawSpecial( 190, 4 + step / 3 );
            }
        }
        else if ( isThree( kind ) ) {
            if ( ( step = frameCount % 6 ) >= 0 ) {
                if ( step > 2 ) {
                    wheelSpinner.drawSpecial( 190, 8 );
                }
                else {
                    wheelSpinner.drawSpecial( 190, 3 );
                }
            }
        }
        canvas.flushFrame( frameDelay );
        checkPause();
        ++ frameCount;
        // Counting from -3, frameCount reaches 19 on the 22nd call, and the result is settled
        // then.
        if ( frameCount > 18 ) {
            if ( isOne( kind ) ) {
                prizeValue = RoundWedges.randomGift();
                wheelSpinner.drawSpecial( 190, RoundWedges.indexOfGift( prizeValue ) );
                setButtons( 4 );
                menuState = 31;
                menuMode = 31;
                setState( 10, false );
            }
            else if ( isTwo( kind ) ) {
                prizeValue = RoundWedges.randomPrize();
                wheelSpinner.drawSpecial( 190, RoundWedges.indexOfPrize( prizeValue ) + 4 );
                setButtons( 4 );
                menuState = 31;
                menuMode = 31;
                setState( 10, false );
            }
            else if ( isThree( kind ) ) {
                prizeValue = RoundWedges.randomMystery();
                // A mystery amount above 0 shows frame 3 and lets the player pick a consonant.
                // Otherwise frame 8 is shown, the score is wiped, and the turn ends as in a lost
                // spin.
                if ( prizeValue > 0 ) {
                    wheelSpinner.drawSpecial( 190, 3 );
                    setButtons( 4 );
                    menuState = 31;
                    menuMode = 31;
                    setState( 10, false );
                }
                else {
                    wheelSpinner.drawSpecial( 190, 8 );
                    scores.score = 0;
                    scores.nextRound();
                    if ( ScoreKeeper.isOutOfRounds( scores.round ) ) {
                        setState( 16, true );
                    }
                    else {
                        drawMoneyBox( infoBounds() );
                        setButtons( 1 );
                        menuState = 30;
                        menuMode = 30;
                        setState( 10, false );
                        showBanner = true;
                        if ( showCredit ) {
                            slideDir = 1;
                        }
                    }
                }
            }
            frameCount = 0;
        }
        
    }

    private static boolean isNegative( final int value ) {
        if ( value < 0 ) {
            return true;
        }
        return false;
    }

    private static boolean isMinusTwo( final int value ) {
        if ( value == -2 ) {
            return true;
        }
        return false;
    }

    private static boolean isZero( final int value ) {
        if ( value == 0 ) {
            return true;
        }
        return false;
    }

    private static boolean isOne( final int value ) {
        if ( value == 1 ) {
            return true;
        }
        return false;
    }

    private static boolean isTwo( final int value ) {
        if ( value == 2 ) {
            return true;
        }
        return false;
    }

    private static boolean isThree( final int value ) {
        if ( value == 3 ) {
            return true;
        }
        return false;
    }

    /**
     * The bonus wedge is the type value 10000, and only on stage 2.
     */
    private static boolean isJackpot( final int stage, final int kind ) {
        if ( stage == 2 ) {
            if ( kind == 10000 ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Subtracts the stage-2 penalty from credits once. bonusClaimed blocks the callers from doing
     * it again.
     */
    private void claimBonus() {
        bonusClaimed = true;
        scores.credits -= scores.penalty;
    }

    /**
     * Busy-waits on the system clock, holding the calling thread for the whole time.
     */
    private static void sleepMillis( final int millis ) {
        final long start = System.currentTimeMillis();
        while ( System.currentTimeMillis() - start < millis ) {}
    }

    /**
     * Paints one black frame and then blocks for the given milliseconds.
     */
    private void blankScreen( final int millis ) {
        canvas.beginFrame();
        canvas.setColorRgb( 0, 0, 0 );
        canvas.painter.fillRect( 0, 0, canvas.screenWidth, canvas.screenHeight );
        canvas.flushFrame( frameDelay );
        sleepMillis( millis );
    }

    /**
     * Each loader fills an image slot only when it is empty, so calling it again costs nothing.
     * The unload methods null the same slots so they can be loaded again later.
     */
    private void loadMenuImages() {
        if ( canvas.images[ 1 ] == null ) {
            canvas.loadImage( 1, "/menus/menubg.png", 0 );
        }
        if ( canvas.images[ 121 ] == null ) {
            canvas.loadImage( 121, "/menus/menufont1.png", 0 );
        }
        if ( canvas.images[ 122 ] == null ) {
            canvas.loadImage( 122, "/menus/menufont2.png", 0 );
        }
        if ( canvas.images[ 126 ] == null ) {
            canvas.loadImage( 126, "/menus/volume.png", 0 );
        }
    }

    private void unloadMenuImages() {
        canvas.images[ 1 ] = null;
        canvas.images[ 121 ] = null;
        canvas.images[ 122 ] = null;
        canvas.images[ 126 ] = null;
    }

    private void loadPuzzleImages() {
        if ( canvas.images[ 5 ] == null ) {
            canvas.loadImage( 5, "/puzzleboard/puzzleboard.png", 0 );
        }
        if ( canvas.images[ 11 ] == null ) {
            canvas.loadImage( 11, "/puzzleboard/boardframe.png", 0 );
        }
        if ( canvas.images[ 18 ] == null ) {
            canvas.loadImage( 18, "/puzzleboard/boardglow.png", 0 );
        }
        if ( canvas.images[ 19 ] == null ) {
            canvas.loadImage( 19, "/puzzleboard/boardmovingglow.png", 0 );
        }
    }

    private void loadSlotImages() {
        if ( canvas.images[ 21 ] == null ) {
            canvas.loadImage( 21, "/slotmachine/slotmachine.png", 0 );
        }
        if ( canvas.images[ 25 ] == null ) {
            canvas.loadImage( 25, "/slotmachine/powerbaronoff.png", 0 );
        }
        if ( canvas.images[ 31 ] == null ) {
            canvas.loadImage( 31, "/puzzleboard/puzzleletters.png", 0 );
        }
        // Every size draws letters from 32 and 35; sizes 3 and up draw the picker's side letters
        // from 33 (fontIndexB), the larger letters of 35, loaded once for both slots.
        if ( canvas.images[ 32 ] == null ) {
            canvas.loadImage( 32, "/info/info/inputletters8.png", 0 );
        }
        if ( canvas.images[ 35 ] == null ) {
            canvas.loadImage( 35, "/info/info/inputletters12.png", 0 );
        }
        if ( screenSize >= 3 ) {
            canvas.images[ 33 ] = canvas.images[ 35 ];
        }
        if ( canvas.images[ 38 ] == null ) {
            canvas.loadImage( 38, "/info/info/numbers.png", 0 );
        }
    }

    private void loadButtonImages() {
        if ( canvas.images[ 40 ] == null ) {
            canvas.loadImage( 40, "/buttons/buttons.png", 0 );
        }
    }

    private void loadInfoImages() {
        if ( canvas.images[ 81 ] == null ) {
            canvas.loadImage( 81, "/info/board/infoboard.png", 0 );
        }
        if ( canvas.images[ 91 ] == null ) {
            canvas.loadImage( 91, "/info/turn/infoturn.png", 0 );
        }
        if ( canvas.images[ 101 ] == null ) {
            canvas.loadImage( 101, "/info/inventory/infoinventory.png", 0 );
        }
        if ( canvas.images[ 84 ] == null ) {
            canvas.loadImage( 84, "/info/board/shaft.png", 0 );
        }
        if ( canvas.images[ 85 ] == null ) {
            canvas.loadImage( 85, "/info/board/font.png", 0 );
        }
        if ( canvas.images[ 94 ] == null ) {
            canvas.loadImage( 94, "/info/turn/shaft.png", 0 );
        }
        if ( canvas.images[ 95 ] == null ) {
            canvas.loadImage( 95, "/info/turn/font.png", 0 );
        }
        // Slot 105, used for the total line, loads the same file as slot 95.
        if ( canvas.images[ 105 ] == null ) {
            canvas.loadImage( 105, "/info/turn/font.png", 0 );
        }
    }

    private void loadWedgeImages() {
        if ( canvas.images[ 130 ] == null ) {
            canvas.loadImage( 130, "/wedges/fill.png", 0 );
        }
    }

    /**
     * Loads the backdrop and wheel font images, shows the loading screen at 32 percent and marks
     * the game as loaded.
     */
    private void loadBgImages() {
        if ( canvas.images[ 111 ] == null ) {
            canvas.loadImage( 111, "/bg/0101.png", 0 );
        }
        if ( canvas.images[ 150 ] == null ) {
            canvas.loadImage( 150, "/wedges/font.png", 0 );
        }
        if ( canvas.images[ 190 ] == null ) {
            canvas.loadImage( 190, "/wedges/special.png", 0 );
        }
        drawLoading( 32 );
        loaded = true;
    }

    private void loadSpecialImage() {
        if ( canvas.images[ 190 ] == null ) {
            canvas.loadImage( 190, "/wedges/special.png", 0 );
        }
    }

    /**
     * Frees slot 190 and asks the VM to collect it.
     */
    private void unloadSpecialImage() {
        canvas.images[ 190 ] = null;
        System.gc();
    }

    /**
     * Draws the loading label above a bar 60 px narrower than the screen and centred on it. The
     * label sits rows * 4 px above the bar's top, plus 4 px more on sizes 2 and up.
     */
    private void drawLoading( final int percent ) {
        canvas.beginFrame();
        final int w = canvas.screenWidth - 60;
        final int x = canvas.screenWidth - w >> 1;
        final int top = canvas.centerY;
        int rows;
        if ( screenSize <= 2 ) {
            rows = 4;
        }
        else {
            rows = 6;
        }
        if ( screenSize < 2 ) {
            drawCenteredText( texts[ 10 ], top - ( rows << 2 ) );
        }
        else {
            drawCenteredText( texts[ 10 ], top - ( rows << 2 ) - 4 );
        }
        canvas.drawLoadingBar( 3, x, top, w, percent, rows, 255 );
    }

    /**
     * Centres menu text using the tile width from image 5 (five frames) for spacing, not the glyph
     * width.
     */
    private void drawCenteredText( final String text, final int y ) {
        final int glyphW = canvas.getImageWidth( 121 ) / 26;
        final int glyphH = canvas.getImageHeight( 121 );
        final int cellW = canvas.getImageWidth( 5 ) / 5;
        final String upper = text.toUpperCase();
        final int textW = cellW * upper.length();
        drawMenuText( upper, 121, 123, ( canvas.screenWidth - textW ) / 2, y, glyphW, glyphH, 125, 75, 0, cellW );
    }

    /**
     * Shown when the rounds run out. On entry it stores this game's picks so the next game avoids
     * them, and adds the reduced end bonus. Confirm returns to the main menu.
     */
    public final void updateOutOfRounds() {
        if ( canvas.screen.stateChanged ) {
            canvas.screen.stateChanged = false;
            keepPicks();
            addBonus();
            frameCount = 0;
        }
        canvas.beginFrame();
        canvas.painter.setClip( 0, panelPos - canvas.getImageHeight( 81 ) / 2 - 4, canvas.screenWidth, canvas.getImageHeight( 81 ) + 8 );
        drawTurnFrame();
        canvas.painter.setClip( 0, 0, canvas.screenWidth, canvas.screenHeight );
        if ( showBanner ) {
            drawRoundBanner( texts[ 13 ] + " " + scores.round + "/" + ScoreKeeper.ROUNDS, scrollY );
        }
        drawMessageBar( texts[ 16 ], canvas.centerX );
        checkPause();
        drawTwoButtons( "Ok", "" );
        if ( input.wasPressed( -6 ) || input.isPressed( 5, true ) ) {
            input.setPressed( -6, false );
            setState( 6, true );
            menuLevel = 0;
        }
        canvas.flushFrame( frameDelay );
    }

    /**
     * Shown after the last stage. It keeps the picks on entry and returns to the main menu on
     * confirm.
     */
    public final void updateAllStagesDone() {
        if ( canvas.screen.stateChanged ) {
            canvas.screen.stateChanged = false;
            keepPicks();
            frameCount = 0;
        }
        canvas.beginFrame();
        canvas.painter.setClip( 0, panelPos - canvas.getImageHeight( 81 ) / 2 - 4, canvas.screenWidth, canvas.getImageHeight( 81 ) + 8 );
        drawTurnFrame();
        canvas.painter.setClip( 0, 0, canvas.screenWidth, canvas.screenHeight );
        drawMessageBar( texts[ 17 ], canvas.centerX );
        checkPause();
        drawTwoButtons( "Ok", "" );
        if ( input.wasPressed( -6 ) || input.isPressed( 5, true ) ) {
            input.setPressed( -6, false );
            setState( 6, true );
            menuLevel = 0;
        }
        canvas.flushFrame( frameDelay );
    }

    /**
     * Stops the music on entry and waits for key 5. It then returns to canvas.screen.pending,
     * redraws the play screen for play states (10 and above, except 12), and restarts the music if
     * it is on.
     */
    public final void updatePause() {
        if ( canvas.screen.stateChanged ) {
            canvas.screen.stateChanged = false;
            painter.stopTrack( 0 );
        }
        clearBackground();
        if ( screenSize >= 3 ) {
            canvas.drawBackground( bgIndexLarge );
        }
        else {
            canvas.drawBackground( bgIndexSmall );
        }
        canvas.setColorRgb( 190, 30, 30 );
        if ( texts[ 18 ] != null ) {
            canvas.drawText( texts[ 18 ], canvas.centerX, canvas.centerY - 15, Graphics.HCENTER | Graphics.VCENTER );
            canvas.drawText( texts[ 19 ], canvas.centerX, canvas.centerY + 15, Graphics.HCENTER | Graphics.VCENTER );
        }
        else {
            canvas.drawText( "Game paused", canvas.centerX, canvas.centerY - 15, Graphics.HCENTER | Graphics.VCENTER );
            canvas.drawText( "Press 5 to continue", canvas.centerX, canvas.centerY + 15, Graphics.HCENTER | Graphics.VCENTER );
        }
        if ( input.isPressed( 5, true ) ) {
            setState( canvas.screen.pending, false );
            if ( canvas.screen.pending >= 10 && canvas.screen.pending != 12 ) {
                redrawPlayScreen();
            }
            if ( painter.musicOn ) {
                if ( ! painter.isPlaying( 0 ) ) {
                    painter.fadeVolume( 0, painter.volume, 100 );
                }
            }
        }
        canvas.flushFrame( frameDelay );
    }

    private void initScrolling() {
        scrollLines = new String[ 150 ];
        canvas.drawBackground( bgIndexSmall );
        canvas.readText( helpPath, -1, -1, scrollLines, 0, canvas.screenWidth - 15 );
        if ( showAuthor ) {
            scrollLines[ 2 ] = scrollLines[ 2 ] + " " + vendorName;
        }
        scrollIndex = -5;
        scrollOffsetY = 0;
        scrollDone = false;
        canvas.painter.setColor( 255, 255, 255 );
        lineHeight = canvas.lineHeight;
        visibleLines = ( canvas.screenHeight - 40 ) / lineHeight;
        if ( visibleLines < 3 ) {
            visibleLines = 3;
        }
        input.reset();
        canvas.beginFrame();
        canvas.endFrame();
    }

    /**
     * Scrolls by 1 px per frame, with up pulling back 3 and down pushing 2 more. The offset stays
     * within one to two line heights, and scrollIndex moves one line each time it crosses. It ends
     * once scrollIndex passes lineCount + 2, or on -7 or key 5.
     */
    public final void updateScroll() {
        if ( canvas.screen.stateChanged ) {
            initScrolling();
            canvas.screen.stateChanged = false;
        }
        canvas.drawBackground( bgIndexSmall );
        canvas.setColorRgb( 20, 214, 234 );
        canvas.painter.fillRect( 0, 0, canvas.screenWidth, canvas.screenHeight );
        canvas.resetPainter();
        canvas.setColorRgb( 190, 30, 30 );
        int row = 0;
        // Text is clipped between y 30 and two line heights above the bottom, leaving room for the
        // soft key.
        canvas.painter.setClip( 0, 30, canvas.screenWidth, canvas.screenHeight - 30 - ( lineHeight << 1 ) );
        for ( int i = scrollIndex; i < scrollIndex + visibleLines - 1; ++ i ) {
            ++ row;
            if ( i >= 0 && i < canvas.lineCount ) {
                canvas.drawText( scrollLines[ i ], 8, 30 + row * canvas.lineHeight - scrollOffsetY, Graphics.LEFT | Graphics.BASELINE );
            }
        }
        canvas.endFrame();
        drawBottomButtons( "", texts[ 8 ] );
        ++ scrollOffsetY;
        if ( scrollOffsetY >= 2 * lineHeight ) {
            scrollOffsetY -= lineHeight;
            ++ scrollIndex;
            if ( scrollIndex > canvas.lineCount + 2 ) {
                scrollDone = true;
            }
        }
        else if ( scrollOffsetY <= -2 * lineHeight ) {
            scrollOffsetY += lineHeight;
            -- scrollIndex;
        }
        if ( input.isPressed( 3, false ) ) {
            scrollOffsetY -= 3;
        }
        else if ( input.isPressed( 4, false ) ) {
            scrollOffsetY += 2;
        }
        else if ( input.wasPressed( -7 ) || input.isPressed( 5, true ) ) {
            scrollDone = true;
        }
        if ( scrollDone ) {
            input.reset();
            scrollLines = null;
            showAuthor = false;
            canvas.drawBackground( bgIndexLarge );
            setState( 6, false );
        }
        canvas.flushFrame( frameDelay );
    }

    private static void logMessage( final String text ) {
        System.out.println( "debug " + text );
    }

    /**
     * Draws the items of a menu level from a start y and row gap that depend on size. The volume
     * level (1) starts 20 px lower. On size 2 the first row is at 88 and each row is a tile height
     * plus 4 px below the last.
     */
    private void drawOptionList( final int level ) {
        int lineY;
        int rowH;
        if ( screenSize == 0 ) {
            rowH = 2;
            if ( canvas.screenHeight >= 146 ) {
                lineY = 60;
            }
            else {
                lineY = 46;
            }
        }
        else if ( screenSize == 1 ) {
            rowH = 2;
            if ( canvas.screenHeight > 160 ) {
                lineY = 70;
            }
            else {
                lineY = 60;
            }
        }
        else if ( screenSize == 2 ) {
            lineY = 88;
            rowH = 4;
        }
        else if ( screenSize == 3 ) {
            lineY = 126;
            rowH = 6;
        }
        else if ( screenSize == 4 ) {
            lineY = 160;
            rowH = 8;
        }
        else {
            lineY = canvas.centerY - 20;
            rowH = 4;
        }
        if ( level == 1 ) {
            lineY += 20;
        }
        final int glyphW = canvas.getImageWidth( 121 ) / 26;
        final int glyphH = canvas.getImageHeight( 121 );
        int y = lineY;
        final int cellW = canvas.getImageWidth( 5 ) / 5;
        final int cellH = canvas.getImageHeight( 5 );
        for ( int i = 0; i < menuCounts[ level ]; ++ i ) {
            final String text = texts[ menuItems[ level ][ i ] ].toUpperCase();
            final int textW = cellW * text.length();
            if ( i == menuSelection ) {
                // The sweep highlights one more letter per frame and ends at the item's last
                // letter, when cursor goes back to -1.
                if ( cursor >= 0 ) {
                    // Highlight sweeps across the selected item
                    drawMenuHighlight( text, 121, 122, 123, 124, ( canvas.screenWidth - textW ) / 2, y, glyphW, glyphH, 125, 75, 0, cursor, cellW );
                    if ( ++ cursor >= text.length() - 1 ) {
                        cursor = -1;
                    }
                }
                else {
                    // With no sweep, the selected item pulses. pulse rises by 10 from 165 to 255
                    // and wraps to 165, and each frame uses the value from before the step.
                    final int shade = pulse;
                    pulse += 10;
                    if ( pulse < 165 ) {
                        pulse = 165;
                    }
                    if ( pulse > 255 ) {
                        pulse = 165;
                    }
                    if ( level == 1 ) {
                        drawMenuText( text, 122, 124, ( canvas.screenWidth - textW - 4 * cellW ) / 2, y, glyphW, glyphH, shade, shade, shade, cellW );
                        // The volume item is shifted left by two tiles and followed by the
                        // percentage, e.g. " 70%".
                        drawPercentText( " " + painter.volume + "%", 126, 124, ( canvas.screenWidth + textW - 4 * cellW ) / 2, y, glyphW, glyphH, shade, shade, shade, cellW );
                    }
                    else {
                        drawMenuText( text, 122, 124, ( canvas.screenWidth - textW ) / 2, y, glyphW, glyphH, shade, shade, shade, cellW );
                    }
                }
            }
            else {
                drawMenuText( text, 121, 123, ( canvas.screenWidth - textW ) / 2, y, glyphW, glyphH, 125, 75, 0, cellW );
            }
            y += cellH + rowH;
        }
    }

    /**
     * Fills the menu colour and draws image slot 1 centred at the top.
     */
    private void clearBackground() {
        canvas.setColorRgb( 20, 214, 234 );
        canvas.painter.fillRect( 0, 0, canvas.screenWidth, canvas.screenHeight );
        canvas.drawImageAt( 1, canvas.centerX, 0, Graphics.HCENTER | Graphics.TOP );
    }

    /**
     * Picks the tile frame for a label code: 123 gives frame 4, 124 frame 3, and 125 or anything
     * else frame 0.
     */
    private void drawMenuTile( final int index, final int x, final int y ) {
        int sprite = 0;
        if ( index == 123 ) {
            sprite = 4;
        }
        else if ( index == 124 ) {
            sprite = 3;
        }
        else if ( index == 125 ) {
            sprite = 0;
        }
        canvas.drawSprite( 5, sprite, canvas.getImageWidth( 5 ) / 5, canvas.getImageHeight( 5 ), x, y );
    }

    /**
     * Each character takes one tile of width step. Letters get the label's tile plus a coloured
     * glyph inset by 2 px, or 3 px on sizes 3 and 4. Other characters get the plain tile.
     */
    private void drawMenuText( final String text, final int font, final int label, int x, final int y, final int glyphW, final int glyphH, final int r, final int g, final int b, final int step ) {
        int gap;
        if ( screenSize == 0 || screenSize == 1 ) {
            gap = 2;
        }
        else if ( screenSize == 2 ) {
            gap = 2;
        }
        else if ( screenSize == 3 ) {
            gap = 3;
        }
        else if ( screenSize == 4 ) {
            gap = 3;
        }
        else {
            gap = 2;
        }
        for ( int i = 0; i < text.length(); ++ i ) {
            if ( isLetter( text.charAt( i ) ) ) {
                drawMenuTile( label, x, y );
                drawSpriteColored( text.charAt( i ) - 65, font, x + gap, y + gap, glyphW, glyphH, r, g, b );
            }
            else {
                drawMenuTile( 125, x, y );
            }
            x += step;
        }
    }

    // Letters up to index upTo use the highlight font and label, the rest the normal ones
    private void drawMenuHighlight( final String text, final int font, final int highlightFont, final int label, final int highlightLabel, int x, final int y, final int glyphW, final int glyphH, final int r, final int g, final int b, final int upTo, final int step ) {
        int gap;
        if ( screenSize == 0 || screenSize == 1 ) {
            gap = 2;
        }
        else if ( screenSize == 2 ) {
            gap = 2;
        }
        else if ( screenSize == 3 ) {
            gap = 3;
        }
        else if ( screenSize == 4 ) {
            gap = 3;
        }
        else {
            gap = 2;
        }
        for ( int i = 0; i < text.length(); ++ i ) {
            if ( isLetter( text.charAt( i ) ) ) {
                if ( i <= upTo ) {
                    drawMenuTile( highlightLabel, x, y );
                    drawSpriteColored( text.charAt( i ) - 65, highlightFont, x + gap, y + gap, glyphW, glyphH, 255, 255, 255 );
                }
                else {
                    drawMenuTile( label, x, y );
                    drawSpriteColored( text.charAt( i ) - 65, font, x + gap, y + gap, glyphW, glyphH, r, g, b );
                }
            }
            else {
                drawMenuTile( 125, x, y );
            }
            x += step;
        }
    }

    /**
     * Like drawMenuText, but it draws digits as frames 0 to 9 and '%' as frame 10 of the volume
     * font.
     */
    private void drawPercentText( final String text, final int font, final int label, int x, final int y, final int glyphW, final int glyphH, final int r, final int g, final int b, final int step ) {
        int gap;
        if ( screenSize == 0 || screenSize == 1 ) {
            gap = 2;
        }
        else if ( screenSize == 2 ) {
            gap = 2;
        }
        else if ( screenSize == 3 ) {
            gap = 3;
        }
        else if ( screenSize == 4 ) {
            gap = 3;
        }
        else {
            gap = 2;
        }
        for ( int i = 0; i < text.length(); ++ i ) {
            if ( isDigit( text.charAt( i ) ) ) {
                drawMenuTile( label, x, y );
                drawSpriteColored( text.charAt( i ) - 48, font, x + gap, y + gap, glyphW, glyphH, r, g, b );
            }
            else if ( text.charAt( i ) == '%' ) {
                drawMenuTile( label, x, y );
                drawSpriteColored( 10, font, x + gap, y + gap, glyphW, glyphH, r, g, b );
            }
            else {
                drawMenuTile( 125, x, y );
            }
            x += step;
        }
    }

    /**
     * Fills the glyph cell with the colour and then draws the sprite over it.
     */
    private void drawSpriteColored( final int index, final int font, final int x, final int y, final int w, final int h, final int r, final int g, final int b ) {
        canvas.painter.setColor( r, g, b );
        canvas.painter.fillRect( x, y, w, h );
        canvas.drawSprite( font, index, w, h, x, y );
    }

    // Picks three distinct puzzle sets and, once a previous pick exists, a different puzzle in each
    private void pickPuzzles() {
        // Puzzle sets come from randomBelow(9), and the loops redraw until the three slots hold
        // different sets.
        picks[ 0 ][ 0 ][ 0 ] = randomBelow( 9 );
        do {
            picks[ 0 ][ 1 ][ 0 ] = randomBelow( 9 );
        } while ( picks[ 0 ][ 1 ][ 0 ] == picks[ 0 ][ 0 ][ 0 ] );
        do {
            picks[ 0 ][ 2 ][ 0 ] = randomBelow( 9 );
        } while ( picks[ 0 ][ 2 ][ 0 ] == picks[ 0 ][ 0 ][ 0 ] || picks[ 0 ][ 2 ][ 0 ] == picks[ 0 ][ 1 ][ 0 ] );
        // A previous pick is recognised by a non-zero puzzle number, as set 0 is a valid pick. Each
        // new puzzle number 1..puzzleCount must then differ from the previous one in its slot, so
        // puzzleCount must return at least 2 there or the loop cannot end.
        if ( picks[ 1 ][ 0 ][ 1 ] > 0 ) {
            do {
                picks[ 0 ][ 0 ][ 1 ] = 1 + randomBelow( slots.puzzleCount( picks[ 0 ][ 0 ][ 0 ] ) );
            } while ( picks[ 0 ][ 0 ][ 1 ] == picks[ 1 ][ 0 ][ 1 ] );
            do {
                picks[ 0 ][ 1 ][ 1 ] = 1 + randomBelow( slots.puzzleCount( picks[ 0 ][ 1 ][ 0 ] ) );
            } while ( picks[ 0 ][ 1 ][ 1 ] == picks[ 1 ][ 1 ][ 1 ] );
            do {
                picks[ 0 ][ 2 ][ 1 ] = 1 + randomBelow( slots.puzzleCount( picks[ 0 ][ 2 ][ 0 ] ) );
            } while ( picks[ 0 ][ 2 ][ 1 ] == picks[ 1 ][ 2 ][ 1 ] );
            return;
        }
        picks[ 0 ][ 0 ][ 1 ] = 1 + randomBelow( slots.puzzleCount( picks[ 0 ][ 0 ][ 0 ] ) );
        picks[ 0 ][ 1 ][ 1 ] = 1 + randomBelow( slots.puzzleCount( picks[ 0 ][ 1 ][ 0 ] ) );
        picks[ 0 ][ 2 ][ 1 ] = 1 + randomBelow( slots.puzzleCount( picks[ 0 ][ 2 ][ 0 ] ) );
    }

    /**
     * Copies the current picks into the previous slot, so the next pickPuzzles avoids the same
     * puzzle numbers.
     */
    private void keepPicks() {
        for ( int i = 0; i < 3; ++ i ) {
            for ( int j = 0; j < 2; ++ j ) {
                picks[ 1 ][ i ][ j ] = picks[ 0 ][ i ][ j ];
            }
        }
    }

    /**
     * Index is 1-based, as a stage number, and reads slot index - 1.
     */
    private int puzzleSetAt( final int index ) {
        return picks[ 0 ][ index - 1 ][ 0 ];
    }

    private int puzzleNumberAt( final int index ) {
        return picks[ 0 ][ index - 1 ][ 1 ];
    }

    /**
     * Reduces a random int modulo bound, so bound must be positive.
     */
    private int randomBelow( final int bound ) {
        return Math.abs( random.nextInt() ) % bound;
    }

    /**
     * Plays the menu MIDI file on track 0.
     */
    public final void playMusic() {
        painter.playTrack( 0, "/menu.mid", 0 );
    }

    /**
     * Stores musicOn, then volume, as little-endian ints at the start of a saveSize-byte record.
     * The first save adds the record and later saves overwrite the newest, which loadRecord reads.
     * Exceptions are caught and ignored, so a failed open leaves store null and the later calls
     * throw and are caught.
     */
    private void saveRecord() {
        RecordStore store = null;
        final byte[] bytes = new byte[ saveSize ];
        try {
            store = RecordStore.openRecordStore( storeName, true );
        }
        catch ( Exception ex ) {}
        // With music on and volume 70, the record starts 1,0,0,0,70,0,0,0 and the rest of the
        // saveSize bytes stay zero.
        final int next = writeInt( painter.musicOn ? 1 : 0, bytes, 0 );
        writeInt( painter.volume, bytes, next );
        try {
            recordId = store.getNumRecords() == 0 ? store.addRecord( bytes, 0, saveSize ) : store.getNextRecordID() - 1;
            store.setRecord( recordId, bytes, 0, saveSize );
        }
        catch ( Exception ex2 ) {}
        try {
            store.closeRecordStore();
        }
        catch ( Exception ex3 ) {}
    }

    /**
     * Opens the store without creating it, so the first run raises an exception and the catches
     * leave musicOn and volume as they were. Otherwise it reads the newest record in save order:
     * musicOn first, then volume.
     */
    private void loadRecord() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore( storeName, false );
        }
        catch ( Exception ex ) {}
        try {
            recordId = store.getNextRecordID() - 1;
            final byte[] record = store.getRecord( recordId );
            readOffset = 0;
            painter.musicOn = ( readInt( record ) == 1 );
            painter.volume = readInt( record );
        }
        catch ( Exception ex2 ) {}
        try {
            store.closeRecordStore();
        }
        catch ( Exception ex3 ) {}
    }

    // Reads a little-endian int at readOffset and advances it
    private int readInt( final byte[] bytes ) {
        // Bytes are made unsigned by adding 256 to negative values and are assembled from the
        // highest byte down. Bytes 70,0,0,0 give 70.
        int b3;
        if ( bytes[ readOffset + 3 ] < 0 ) {
            b3 = bytes[ readOffset + 3 ] + 256;
        }
        else {
            b3 = bytes[ readOffset + 3 ];
        }
        final int shifted2 = b3 << 8;
        int b2;
        if ( bytes[ readOffset + 2 ] < 0 ) {
            b2 = shifted2 + ( bytes[ readOffset + 2 ] + 256 );
        }
        else {
            b2 = shifted2 + bytes[ readOffset + 2 ];
        }
        final int shifted1 = b2 << 8;
        int b1;
        if ( bytes[ readOffset + 1 ] < 0 ) {
            b1 = shifted1 + ( bytes[ readOffset + 1 ] + 256 );
        }
        else {
            b1 = shifted1 + bytes[ readOffset + 1 ];
        }
        final int shifted0 = b1 << 8;
        int b0;
        if ( bytes[ readOffset ] < 0 ) {
            b0 = shifted0 + ( bytes[ readOffset ] + 256 );
        }
        else {
            b0 = shifted0 + bytes[ readOffset ];
        }
        readOffset += 4;
        return b0;
    }

    /**
     * Writes value little-endian at offset and returns offset + 4 as the next write position.
     */
    private static int writeInt( final int value, final byte[] bytes, final int offset ) {
        bytes[ offset ] = (byte) value;
        bytes[ offset + 1 ] = (byte) ( value >> 8 );
        bytes[ offset + 2 ] = (byte) ( value >> 16 );
        bytes[ offset + 3 ] = (byte) ( value >> 24 );
        return offset + 4;
    }

    /**
     * Draws the soft keys 2 px above the bottom of the screen.
     */
    private void drawBottomButtons( final String left, final String right ) {
        final int halfW = canvas.getImageWidth( 3 ) / 2;
        final int barH = canvas.getImageHeight( 3 );
        drawButtonRow( left, right, halfW, barH, 2, canvas.screenHeight - barH - 2 );
    }

    /**
     * Only the emptiness of each label matters: a non-empty left label draws frame 0 of image 3 at
     * the left margin, and a non-empty right one draws frame 1 at the right.
     */
    private void drawButtonRow( final String left, final String right, final int halfW, final int barH, final int margin, final int y ) {
        if ( !left.equals( "" ) ) {
            canvas.drawSprite( 3, 0, halfW, barH, margin, y );
        }
        if ( !right.equals( "" ) ) {
            canvas.drawSprite( 3, 1, halfW, barH, canvas.screenWidth - halfW - margin, y );
        }
    }

    // Soft keys rise from the bottom edge, stay, then sink out again
    private void drawTwoButtons( final String left, final String right ) {
        final int screenH = canvas.screenHeight;
        final int halfW = canvas.getImageWidth( 3 ) / 2;
        final int barH = canvas.getImageHeight( 3 );
        int y;
        // With a bar height of 16, the key rises one pixel per frame until messageTimer reaches
        // 18. It rests from 18 to 28 and sinks from 29. Early frames are clamped to screenHeight +
        // 2.
        if ( ++ messageTimer > barH + 2 + 10 ) {
            y = screenH - barH - 2 + ( messageTimer - barH - 2 - 10 );
        }
        else if ( messageTimer >= barH + 2 ) {
            y = screenH - barH - 2;
        }
        else {
            y = screenH - messageTimer;
        }
        if ( y > canvas.screenHeight + 2 ) {
            y = canvas.screenHeight + 2;
        }
        if ( left.length() > 0 ) {
            // Under a clip around the key's corner, the info bar and buttons are redrawn so the
            // key's previous position is erased.
            canvas.painter.setClip( 0, canvas.screenHeight - barH - 1, halfW + 2, barH + 2 );
        }
        else {
            canvas.painter.setClip( canvas.screenWidth - halfW - 1, canvas.screenHeight - barH - 1, halfW + 2, barH + 2 );
        }
        clearInfoBar();
        drawButtons();
        canvas.painter.setClip( 0, 0, canvas.screenWidth, canvas.screenHeight );
        drawButtonRow( left, right, halfW, barH, 2, y );
    }

    private void resetMessageScroll() {
        messageTimer = -5;
    }

    /**
     * Clears the screen and sets the background indexes: 2 for the small background and 3 for the
     * large one.
     */
    private void initScreenSize() {
        canvas.clearScreen();
        bgIndexSmall = 2;
        bgIndexLarge = 3;
    }

    /**
     * Sets board, message, panel and info box positions and sizes for each size class. For
     * example, a 176 x 208 screen is size 2, and since its height is not over 208 it gets panelY
     * 144 and messageY centerY - 8.
     */
    private void layoutForScreen() {
        if ( screenSize == 0 ) {
            if ( canvas.screenHeight >= 146 ) {
                boardTop = 14;
                backdropY = 56;
                messageY = canvas.centerY - 4;
                panelY = canvas.screenHeight - 45;
                infoY = canvas.screenHeight - 45;
                bottomPad = 2;
            }
            else {
                boardTop = 11;
                backdropY = 50;
                messageY = canvas.centerY - 2;
                panelY = canvas.screenHeight - 34;
                infoY = canvas.screenHeight - 34;
                bottomPad = 0;
            }
            wheelW = 60;
            wheelH = 36;
            infoW = 53;
            infoH = 40;
            panelPos = 0;
            scrollX = canvas.screenWidth;
            scrollY = 0;
            offsetX = 0;
            slideOffset = 0;
            powerBarX = 6;
        }
        else if ( screenSize == 1 ) {
            if ( canvas.screenHeight > 160 ) {
                boardTop = 22;
                backdropY = 66;
                messageY = canvas.centerY - 4;
                panelY = canvas.screenHeight - 50;
                infoY = canvas.screenHeight - 50;
            }
            else {
                boardTop = 16;
                backdropY = 60;
                messageY = canvas.centerY - 4;
                panelY = canvas.screenHeight - 48;
                infoY = canvas.screenHeight - 48;
            }
            wheelW = 60;
            wheelH = 36;
            infoW = 53;
            infoH = 40;
            bottomPad = 2;
            panelPos = 0;
            scrollX = canvas.screenWidth;
            scrollY = 0;
            offsetX = 0;
            slideOffset = 0;
            powerBarX = 6;
        }
        else if ( screenSize == 2 ) {
            boardTop = 26;
            backdropY = 26;
            if ( canvas.screenHeight > 208 ) {
                messageY = canvas.centerY - 10;
                panelY = canvas.screenHeight - 68;
                infoY = canvas.screenHeight - 68;
            }
            else {
                messageY = canvas.centerY - 8;
                panelY = canvas.screenHeight - 64;
                infoY = canvas.screenHeight - 64;
            }
            wheelW = 82;
            wheelH = 54;
            infoW = 73;
            infoH = 60;
            bottomPad = 0;
            panelPos = 0;
            scrollX = canvas.screenWidth;
            scrollY = 0;
            offsetX = 0;
            slideOffset = 0;
            if ( canvas.screenWidth > 176 ) {
                powerBarX = 10 + ( canvas.screenWidth - 176 ) / 4;
            }
            else {
                powerBarX = 10;
            }
        }
        else if ( screenSize >= 3 ) {
            boardTop = 32;
            backdropY = 32;
            messageY = canvas.centerY - 16;
            panelY = canvas.screenHeight - 90;
            infoY = canvas.screenHeight - 90;
            logMessage( "maxY = " + canvas.screenHeight );
            wheelW = 112;
            wheelH = 72;
            infoW = 100;
            infoH = 82;
            bottomPad = 0;
            panelPos = 0;
            scrollX = canvas.screenWidth;
            scrollY = 0;
            offsetX = 0;
            slideOffset = 0;
            powerBarX = 10;
        }
    }

    /**
     * Width below 176 gives size 0 or 1, split at a height of 160. Below 240 gives 2, below 352
     * gives 3, and anything wider gives 4. So 128 x 128 is 0, 176 x 208 is 2 and 240 x 320 is 3.
     */
    private void detectScreenSize() {
        if ( canvas.screenWidth < 176 ) {
            if ( canvas.screenHeight < 160 ) {
                screenSize = 0;
            }
            else {
                screenSize = 1;
            }
        }
        else if ( canvas.screenWidth < 240 ) {
            screenSize = 2;
        }
        else if ( canvas.screenWidth < 352 ) {
            screenSize = 3;
        }
        else {
            screenSize = 4;
        }
    }

    /**
     * Passing true makes the next screen run its entry block on its first frame. Passing false
     * resumes a screen without that setup.
     */
    private void setState( final int state, final boolean changed ) {
        canvas.screen.state = state;
        canvas.screen.stateChanged = changed;
    }
}
