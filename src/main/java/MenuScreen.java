import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;

public final class MenuScreen extends GameState {
	private Image titleImage;

	//*******************menu items
	private int[] menuTextIds = {
			 85, //game
			 86, //settings
			 87, //help
			 88, //score table
			 89, //info
			 90, //quit
			 80, //language
			 33, //back
			 53, //sel
	};

	private boolean listVisible = true;
	private boolean atMainMenu = true;

	private int subIndex = 0;
	public static int selectedLanguage;

	private int menuIndex = 0;
	private float sliderLimit = 0;
	private int sliderSteps = 0;

	//help text reached its end
	private boolean sliderAtEnd;

	//move slider
	private float sliderX = screenHeight >> 2;
	private int helpPage = 1;

	//help next-page image.
	private Image helpNextImage = null;
	// Help icon images.
	private Image[] iconImages;

	// Language names, outer arrays, inner letters.
	public short[][] labelIds =
	{
		{37,77,70,75,72,82,71},
		{46,68,67,68,81,75,64,77,67,82},
		{38,81,64,77,124,64,72,82},
		{36,68,84,83,82,66,71},
		{41,83,64,75,72,64,77,78,0},
		{37,82,79,64,133,78,75}
	};

	public MenuScreen() {
		//current language.
		selectedLanguage = Progress.language;

		// playerRocket is static and shared, so it is loaded only the first time a menu is built.
		// Any exception skips every load after it.
		try {
			if (MissileGameScreen.playerRocket == null) {
				MissileGameScreen.playerRocket = new Model3D("/Planes/7s_Sonic.m3g",0);
				Image2D tex = new Image2D(Image2D.RGBA, Image.createImage("/Images/sonic_texture_128.png"));
				MissileGameScreen.playerRocket.setTexture(tex);
				MissileGameScreen.playerRocket.finishLoad();
			}
			//load title
			titleImage = Image.createImage("/Images/7s_Title.png");

			//get next
			helpNextImage = Image.createImage("/Images/helpnext.png");

			//make icon array
			iconImages = new Image[5];

			//load icon images
			iconImages[0] = Image.createImage("/Images/healthImg.png");
			iconImages[1] = Image.createImage("/Images/fuelImg.png");
			iconImages[2] = Image.createImage("/Images/bulletImg.png");
			iconImages[3] = Image.createImage("/Images/missileImg.png");
			iconImages[4] = Image.createImage("/Images/starImg.png");

		} catch(Exception e) {
			System.out.println("menuScr...." + e);
		}

		// 69 marks "no arrow". render draws the right or left arrow only when pendingScreen or
		// currentScreen differs from 69.
		currentScreen = 69;
		pendingScreen = 69;
	}

	public void reset() {
		currentScreen = 69;
		pendingScreen = 69;
	}

	public void updateOverlay() {
	}

	public void renderFrame() {
		//================ menu
		try {

			//what we see
			graphics3D.bindTarget(graphics);

			//paint background
			graphics3D.clear(background);

			//enabled
			if (!menuVisible) return;

		} catch(Exception e) {
			e.printStackTrace();
			System.out.println("menu screen" + e);
		
		
		} finally {
			//let 2D components paint
			graphics3D.releaseTarget();
		}
	}

	public void render() {
		graphics.drawImage(Assets.backdrop,0,0,0);

		//reset color
		graphics.setColor(6591981);

		// menuIndex 0 never shows a page. While menuVisible, it switches to scene 1 and releases
		// this screen's images.
		if (menuVisible) {
			//--------------- game
			if (menuIndex == 0) {
				//current only
				atMainMenu = true;
				listVisible = true;
				//create stage scene if needed
				if( Scenes.scenes[1] == null ) Scenes.scenes[1] = new LevelCounter();

				//reset level to 1
				LevelCounter.target = 1;

				//reset the scene
				Scenes.scenes[1].reset();
				//release the unused assets
				release();

				//run garbage collection
				System.gc();
				//head to the stage scene
				Scenes.current = 1;
				//put back to menu
				currentScreen = 69;

			//--------------- settings
			} else if (menuIndex == 1) {
				//panels
				drawTiledRow(Assets.tileLeft, Assets.tileMid, Assets.tileRight, 18, 1, (screenWidth >> 1) - (hud.measureText(86) >> 1), hud.measureText(86) );

				//text
				hud.drawHighlightText(86, (screenWidth >> 1) - (hud.measureText(86) >> 1),20);

				//---------------- slider values
				graphics.setColor(24,116,205);
				// The bar width is the value halved, so 0..100 fills 0..50 pixels, which matches
				// the 50-pixel outline below. Example: 75 gives 37 pixels.
				graphics.fillRect( 3 * (screenWidth >> 2) - 35, (screenHeight >> 1) - 30, Meter.value >> 1, 10);

				graphics.fillRect( 3 * (screenWidth >> 2) - 35, (screenHeight >> 1) - 5, vibrateLevel >> 1, 10);

				//---------------- slider boundary
				graphics.setColor( 250,250,210 );
				graphics.drawRect( 3 * (screenWidth >> 2) - 35, (screenHeight >> 1) - 30, 50, 10);

				graphics.drawRect( 3 * (screenWidth >> 2) - 35, (screenHeight >> 1) - 5, 50, 10);

					//---------------- arrows
					graphics.fillTriangle( (screenWidth >> 1) - 15, screenHeight - 7, (screenWidth >> 1) - 15 + 7, screenHeight - 14, (screenWidth >> 1) - 15 + 7, screenHeight );

					graphics.fillTriangle( (screenWidth >> 1) + 15, screenHeight - 7, (screenWidth >> 1) + 15 - 7, screenHeight - 14, (screenWidth >> 1) + 15 - 7, screenHeight );

					//---------------- song
					if (subIndex == 0) {
						hud.drawHighlightText(23, (screenWidth >> 2) - (hud.measureText(23) >> 1) - 5, (screenHeight>> 1) - 35);
					} else 	{
						hud.drawText(23, (screenWidth >> 2) - (hud.measureText(23) >> 1) - 5, (screenHeight>> 1) - 35);
					}

					//---------------- sounds
					if (subIndex == 1){
						hud.drawHighlightText(24, (screenWidth >> 2) - (hud.measureText(24) >> 1) - 5, (screenHeight >> 1) - 10);
					} else {
						hud.drawText(24, (screenWidth >> 2) - (hud.measureText(24) >> 1) - 5, (screenHeight >> 1) - 10);
					}

					//---------------- language header
					if (subIndex == 2) {

						hud.drawHighlightText(80, (screenWidth >> 2) - (hud.measureText(80) >> 1) - 5, (screenHeight >> 1) + 15);

						// The language name is right-aligned 30 pixels from the screen's right edge.
						// labelIds must have a row for every selectedLanguage value from 0 to 5.
						hud.drawGlyphsHighlight(labelIds[selectedLanguage] , screenWidth - SevenSegmentFont.measureGlyphs(labelIds[selectedLanguage], labelIds[selectedLanguage].length) - 30, (screenHeight >> 1) + 15,labelIds[selectedLanguage].length);

					} else {

						hud.drawText(80, (screenWidth >> 2) - (hud.measureText(80) >> 1) - 5, (screenHeight >> 1) + 15);

						hud.drawGlyphs(labelIds[selectedLanguage] , screenWidth - SevenSegmentFont.measureGlyphs(labelIds[selectedLanguage], labelIds[selectedLanguage].length) - 30, (screenHeight >> 1) + 15,labelIds[selectedLanguage].length);
					}

			//--------------- help
			} else if (menuIndex == 2) {

				//panel
				drawTiledRow(Assets.tileLeft, Assets.tileMid, Assets.tileRight, 18, 1, (screenWidth >> 1) - (hud.measureText(87) >> 1), hud.measureText(87) );

				//header text
				hud.drawHighlightText(87, (screenWidth >> 1) - (hud.measureText(87) >> 1),20);

				//----------- return to "next" pages
				graphics.drawImage(helpNextImage, screenWidth - helpNextImage.getWidth(),screenHeight - helpNextImage.getHeight() - 1,0);

				//-------------- text1
				if (helpPage == 1) {
					//draw scrolling help text, note if it reached the end
					sliderAtEnd = hud.drawPageInBox(39, 20, (screenHeight >> 2), screenHeight - (screenHeight >> 2) - 10, sliderSteps);
					//find limit text
					sliderLimit = hud.measureTextHeight(39, 20);

					//-------------------- slide bar
					if (menuVisible) {

						//------------ slider boundary
						graphics.setColor( 190,230,70 );
						graphics.drawRoundRect( screenWidth - 20, (screenHeight >> 1) - (screenHeight >> 2) - 2,12 , (screenHeight >> 1) + 4, 10,10);

						graphics.setColor(230,210,160);
						// sliderX is the thumb's y coordinate. The thumb moves vertically inside
						// the track drawn above.
						graphics.fillRect( screenWidth - 18, (int) sliderX, 9, 20);
					}
				//-------------- text2
				} else if (helpPage == 2) {

					int ii = 0;
					for (ii = 0 ; ii < 5; ii++) {

						graphics.drawImage(iconImages[ii], (screenWidth >> 2) - iconImages[ii].getWidth(), (screenHeight >> 2) - (iconImages[0].getHeight() >> 1 ) + (ii * (iconImages[0].getHeight() + 2)), 0);
						//draw descriptions
						hud.drawText(98 + ii, (screenWidth >> 2) + (iconImages[0].getWidth() >> 1 ) + 5, (screenHeight >> 2) -(iconImages[0].getHeight() >> 1 ) + (ii * iconImages[0].getHeight()) + 5);
					}
				}

			//--------------- score table
			} else if (menuIndex == 3) {

				drawScoreTable();

			//--------------- info
			} else if (menuIndex == 4) {

			//panel
			drawTiledRow(Assets.tileLeft, Assets.tileMid, Assets.tileRight, 18, 1, (screenWidth >> 1) - (hud.measureText(89) >> 1), hud.measureText(89) );

			//header text
			hud.drawHighlightText(89, (screenWidth >> 1) - (hud.measureText(89) >> 1),20);

			//direction string
			hud.drawText(40, (screenWidth >> 1) - (hud.measureText(40) >> 1),(screenHeight >> 3) + 28);

			//text lines
			hud.drawText(91, (screenWidth >> 1) - (hud.measureText(91) >> 1),(screenHeight >> 3) + 42);
			hud.drawText(92, (screenWidth >> 1) - (hud.measureText(92) >> 1),(screenHeight >> 3) + 56);
			hud.drawText(93, (screenWidth >> 1) - (hud.measureText(93) >> 1),(screenHeight >> 3) + 70);
			hud.drawText(94, (screenWidth >> 1) - (hud.measureText(94) >> 1),(screenHeight >> 3) + 84);
			hud.drawText(95, (screenWidth >> 1) - (hud.measureText(95) >> 1),(screenHeight >> 3) + 98);
			hud.drawText(96, (screenWidth >> 1) - (hud.measureText(96) >> 1),(screenHeight >> 3) + 112);
			hud.drawText(97, (screenWidth >> 1) - (hud.measureText(97) >> 1),(screenHeight >> 3) + 126);

			//--------------- quit
			} else if(menuIndex == 5) {
				//panel
				drawTiledRow(Assets.tileLeft, Assets.tileMid, Assets.tileRight, (screenHeight >> 2) - 2, 1, (screenWidth >> 1) - (hud.measureText(90) >> 1), hud.measureText(90) );

				//text
				hud.drawHighlightText(90, (screenWidth >> 1) - (hud.measureText(90) >> 1), (screenHeight >> 2));

				// Text wider than the screen is wrapped from x = 20. Otherwise it is centred.
				if (hud.measureText(65) > screenWidth) {
					hud.drawWrappedText(65, 20, (screenHeight >> 1));
				} else {
					hud.drawText(65, (screenWidth >> 1) - (hud.measureText(65) >> 1), (screenHeight >> 1));
				}
			
				// Both values differ from 69, so both arrows are drawn on this page.
				pendingScreen = 36;
				currentScreen = 37;
			}
		}
		
		//-------------------- menu only
		if (listVisible) drawMenuList();
		
		if (menuVisible) {
			//draw arrows
			if (pendingScreen != 69) {
				graphics.drawImage(Assets.rightArrow, screenWidth - 36, screenHeight - 18, Graphics.LEFT | Graphics.TOP);
			}
			
			if (currentScreen != 69) {
				graphics.drawImage(Assets.leftArrow, 0, screenHeight - 18, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	private void drawMenuList() {
		if (!menuVisible) {

			//title
			graphics.drawRegion(titleImage,0, 0, 111, 59, 0, (screenWidth >> 1) - (titleImage.getWidth() >> 1), 0, 0);
			//arrows
			graphics.drawImage(Assets.rightArrow, screenWidth - 36, screenHeight - 18, Graphics.LEFT | Graphics.TOP);

			//marker
			 subIndex = 0;
			
			//panel
			drawTiledRow(Assets.tileLeft, Assets.tileMid, Assets.tileRight, 60 + (menuIndex * 20) - 2, 1, (screenWidth >> 1) - (hud.measureText(menuTextIds[menuIndex]) >> 1), hud.measureText(menuTextIds[menuIndex]) );

			int i = 0;
			// The loop covers only the first six ids. Ids 80, 33 and 53 are drawn elsewhere or not
			// at all.
			for(i = 0 ; i < 6; i++) {
				if (i == menuIndex) {
					//highlighted
					hud.drawHighlightText(menuTextIds[menuIndex], (screenWidth >> 1) - (hud.measureText(menuTextIds[menuIndex]) >> 1), 60 + (i * 20));

				} else {
					hud.drawText(menuTextIds[i], (screenWidth >> 1) - (hud.measureText(menuTextIds[i]) >> 1), 60 + (i * 20));
				}
			}
		}
	}

	public void handleKey(int keyCode) {
		switch (keyCode) {
		case -22:
			case -7:
				case -5:
					case Canvas.KEY_NUM5:
							//select item
							if (menuIndex == 5 && menuVisible) {
								//update pointer to selected language
								Progress.language = selectedLanguage;
								//load language strings
								hud.loadLanguage(Progress.language);
								//leave the menu
								menuVisible = false;
								//quit the game
								Scenes.midlet.quit();
							}

							//scroll
							if (menuIndex == 2 && menuVisible) {
								//page cycle
								helpPage = helpPage == 2 ? 1 : helpPage + 1;
							}

							//main list
							if (!menuVisible) {
								//reset selection screen
								if (menuIndex == 1) subIndex = 0;

								//help
								if (menuIndex == 2) subIndex = 0;
							}


							//=============================== text areas
							if (atMainMenu) {
							 	//-----------------------------submenu
								atMainMenu = false;
								listVisible = false;
								//show the page
								menuVisible = true;

								//--------------------- jump to screen
								if(menuIndex > 0 && menuIndex < 5) {
									// This applies only to pages 1 to 4. Pages 0 and 5 keep
									// currentScreen unchanged.
									currentScreen = 35;
						return;
								}
							}

							break;

		case -21:
				case -6:
			//================================ back menu
			if (menuIndex <= 5 && menuVisible) {
				//back to the list
				listVisible = true;
				menuVisible = false;
				atMainMenu = true;

				//--------------------- previous screen
				currentScreen = 69;
				pendingScreen = 69;
			}
			// Leaving help always returns it to page 1 with the slider at the top. (h>>1)-(h>>2)
			// equals the initial h>>2 for even heights, e.g. 320 gives 80.
			if (menuIndex == 2) {
				sliderSteps = 0;
				sliderX = (screenHeight >> 1) - (screenHeight >> 2);
				helpPage = 1;
			}
						break;

		case Canvas.KEY_NUM4:
			case -3:
				//slide meter
				if (menuIndex == 1 && menuVisible) {
					//-----------------------song
					if (subIndex == 0) {
						//update slider value
						if (Meter.value > 0)  {
							// The song level moves in steps of 25 within 0..100, giving five
							// positions. Reaching 0 turns the music off.
							Meter.value -= 25;
						}

						if (Meter.value == 0) {
							//music off
							Meter.active = false;
							//stop sound
							Meter.clear();
						} else {
							//update sound
							Assets.music.update();
						}
					}


					//vibrate
					if (subIndex == 1) if (vibrateLevel > 0) {vibrateLevel -= 25; GreatElude.vibrate();}

					//-----------------------language
					if (subIndex == 2) {
						//toggle language
						selectedLanguage = selectedLanguage == 0 ? 5 : selectedLanguage - 1;
						//update language
						Progress.language = selectedLanguage;
						//load language
						hud.loadLanguage(selectedLanguage);
						//repaint
						menuVisible = true;
						//click sound
						Assets.clickSound.play();
					return;
					}
				}
						break;

			//2 - up
		case Canvas.KEY_NUM2:
			case -1:
				//reset marker
				if (atMainMenu) menuIndex = menuIndex == 0 ? 5 : menuIndex - 1;
				// This also cycles subIndex while moving through the main list. drawMenuList sets
				// subIndex back to 0 every frame while the list is shown, so the settings page
				// always opens on the first row.
				if (menuIndex == 1) subIndex = subIndex == 0 ? 2 : subIndex - 1;

				if (!atMainMenu && menuIndex == 2 && helpPage == 1) {
					//leave hard top or bottom.
					if (sliderAtEnd && sliderSteps > 0) sliderAtEnd = false;

					if ((!sliderAtEnd) && sliderSteps > 0)
					{
						// The thumb moves by the track length times 14, divided by how far the
						// text overflows half the screen. This uses float division because
						// sliderLimit is a float. Example: height 320 and sliderLimit 440 give
						// (140*14)/280 = 7 pixels per step.
						sliderSteps--; sliderX -= (((screenHeight >> 1) - 20) * 14) / (sliderLimit - (screenHeight >> 1));
					}
				}

						break;

		case Canvas.KEY_NUM6:
			case -4:

			//select meter
			if (menuIndex == 1 && menuVisible) {
				//------------------------song
				if (subIndex == 0) {
					//update slider value
					if (Meter.value < 100)  {
						Meter.value += 25;
					}

					//music on
					if (!Meter.active) {
						Meter.active = true;
						//start sound
						Assets.music.play();
					}

					Assets.music.update();
				}

				//--------------------------sound
				if (subIndex == 1) {
					if (vibrateLevel < 100) {vibrateLevel += 25; GreatElude.vibrate();}
				}

				//----------------------language
				if (subIndex == 2) {
					//toggle language
					selectedLanguage = selectedLanguage == 5 ? 0 : selectedLanguage + 1;
					//update language
					Progress.language = selectedLanguage;
					//load language
					hud.loadLanguage(selectedLanguage);
					//repaint
					menuVisible = true;
					//click sound
					Assets.clickSound.play();
				return;
				}
			}
						break;

		//8 - down
		case Canvas.KEY_NUM8:
			case -2:
				//just MAIN MENU
				if (atMainMenu) menuIndex = menuIndex == 5 ? 0 : menuIndex + 1;
				//SUB PAGE
				if (menuIndex == 1) subIndex = subIndex == 2 ? 0 : subIndex + 1;

				//visible help descent
				if (!atMainMenu && menuIndex == 2 && helpPage == 1 && (!sliderAtEnd)) {

					sliderSteps++;

					sliderX += (((screenHeight >> 1) - 20) * 14) / (sliderLimit - (screenHeight >> 1));
				}

						break;
		}
	}

	//score table
	private static void drawScoreTable() {
		drawTiledRow(Assets.tileLeft, Assets.tileMid, Assets.tileRight, (screenHeight >> 2) - 30 - 2, 1, (screenWidth >> 1) - (hud.measureText(88) >> 1), hud.measureText(88) );

		hud.drawHighlightText(88, (screenWidth >> 1) - (hud.measureText(88) >> 1),(screenHeight >> 2) - 30);

			//labels
			hud.drawGlyphs(Progress.tableNames[0], (screenWidth >> 1) - hud.measureText(28), 10 * (screenHeight >> 5), Progress.tableNames[0].length);
			hud.drawGlyphs(Progress.tableNames[1], (screenWidth >> 1) - hud.measureText(28), 14 * (screenHeight >> 5), Progress.tableNames[1].length);
			hud.drawGlyphs(Progress.tableNames[2], (screenWidth >> 1) - hud.measureText(28), 18 * (screenHeight >> 5), Progress.tableNames[2].length);

			// The rows sit at 10, 14, 18 and 22 thirty-seconds of the height. Example: height 320
			// gives y = 100, 140, 180 and 220.
			hud.drawGlyphs(Progress.tableNames[3], (screenWidth >> 1) - hud.measureText(28), 22 * (screenHeight >> 5), Progress.tableNames[3].length);
			//values
			hud.drawNumber(Progress.tableScores[0], (screenWidth >> 1) + 60, 10 * (screenHeight >> 5));
			hud.drawNumber(Progress.tableScores[1], (screenWidth >> 1) + 60, 14 * (screenHeight >> 5));
			hud.drawNumber(Progress.tableScores[2], (screenWidth >> 1) + 60, 18 * (screenHeight >> 5));
			hud.drawNumber(Progress.tableScores[3], (screenWidth >> 1) + 60, 22 * (screenHeight >> 5));
	}

	/**
	 * This is called when the game starts from the menu. The icon array itself is kept, and only
	 * its entries are cleared.
	 */
	public void release() {
		//explicit release
		titleImage = null;
		helpNextImage = null;
		iconImages[0] = null;
		iconImages[1] = null;
		iconImages[2] = null;
		iconImages[3] = null;
		iconImages[4] = null;
	}

	public void onKeyReleased(int keyCode) {}
}
