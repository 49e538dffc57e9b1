import java.util.Random;

/**
 * Holds the falling pickups and the arrow, indexed as weapons[0] star, 1 arrow, 2 health, 3 bullet
 * power, 4 missile power, 5 rocket and 6 fireball. Only 0, 2, 3 and 4 are ever the active
 * weaponIndex.
 */
public final class PowerController {

	private Model3D sparkleEffect;
	
	private boolean drawFX;

	public boolean arrowArmed;
	public boolean power;
	private boolean pickedUp;
	
	
	//power ups
	private Model3D[] weapons;
	private byte weaponIndex;	
	private float deltaX;
	private float deltaZ;
	private float range;
	public boolean arrowCaught;
	
	public PowerController() {
		//load effect
		sparkleEffect = new Model3D("/Powers/7s_Sparkles.m3g", 2);

		weapons = new Model3D[7];
		
		int k = 0;
		for (k = 0 ; k < 7; k++) {
			weapons[k] = new Model3D();
		}
		
		//create powers
		loadPowerModels();
		
		//scale the powerups
		int i = 0;
		// Only indices 0..4 are scaled here. The rocket and fireball are scaled when handed out,
		// and the arrow is rescaled below, overriding 0.155.
		for (i = 0; i < 5; i++){

			//star and missile power
			if (i == 0 || i == 4) { 
				weapons[i].setScale(0.1f, 0.1f, 0.1f);
			} else {
				weapons[i].setScale(0.155f, 0.155f, 0.155f);
			}
		}
		
		//setup for animation
		sparkleEffect.prepare();
		sparkleEffect.setScale(0.1f, 0.1f, 0.1f);
		
		//scale and rotate the arrow
		weapons[1].setScale(0.35f,0.35f,0.35f);
		weapons[1].setRotation(20, -1, 0, 1);
	}
	
	public final void resetPowers() {
	      //reset stars, arrow and power
	      weaponIndex = 0;
	      //move stars
	      weapons[0].setPos(0.2f, 6, -6);
	      //move arrow
	      weapons[1].setPos(0.3f, 6, -7);
	      arrowCaught = false;
	      arrowArmed = false;
	}

	public final void clearSparkles() {
		//stop effect
    	sparkleEffect.animTime = 0;
    	drawFX = false;
	}
	
	//load powers
	private void loadPowerModels() {
		//star
		weapons[0].load("/Powers/7s_Star.m3g", 2);
		weapons[0].prepare();
		
		//arrow
		weapons[1].load("/Powers/7s_Arrow.m3g", 2);
		weapons[1].prepare();
		
		//health
		weapons[2].load("/Powers/7s_Health.m3g", 2);
		
		//bullet power
		weapons[3].load("/Powers/7s_Bulletpower.m3g", 2);
		weapons[3].prepare();

		//missile power
		weapons[4].load("/Powers/7s_Missile.m3g", 2);
		weapons[4].prepare();
		
		//rocket
		weapons[5].load("/Planes/7s_Missile.m3g", 2);
		weapons[5].prepare();
		
		//fire ball
		weapons[6].load("/Planes/7s_FireBall.m3g", 2);
		weapons[6].prepare();
		
		weaponIndex = 0;
	}

    public final void updatePower() {
		//move the power down
        weapons[weaponIndex].translate(0, 0, GameState.frameDelta * 0.0004f);
        
        //check for a pickup
        checkPowerPickup();
        //keep within a region
        if (weapons[weaponIndex].coord(2) > 0.5f || pickedUp) {

	        Random generator = new Random();
	        float randomX = generator.nextFloat();
	        
            //reset position
            if ( randomX > 0.5f) randomX = 0 - (randomX - 0.2f);
            
            //new health
            if (MissileGameScreen.healthTimer == 100){
            	weaponIndex = 2;

            	//reposition
                weapons[weaponIndex].setPos(randomX, 6, -6.5f);
                //prevent relaunch
                MissileGameScreen.healthTimer = 110;
                
                //power-up out
                power = true;

            //new guns
            } else if ( MissileGameScreen.bulletTimer == 100) {
                //bullets
                if (MissileGameScreen.level < 3) weaponIndex = 3;
                //missile
                if (MissileGameScreen.level >= 3) weaponIndex = 4;

            	//reposition
                weapons[weaponIndex].setPos(randomX, 6, -6.5f);
                //prevent relaunch
                MissileGameScreen.bulletTimer = 110;

                //power-up out
                power = true;
            	
            //reset position
            } else {
            	//back to stars
                if (weaponIndex >= 2) {
                	weaponIndex = 0;
                    power = false;
                }
	
            	//reposition
                weapons[weaponIndex].setPos(randomX, 6, -6.5f);
            }
        }
        
        //start effect if hit occurs
        if ( pickedUp ) {
        	drawFX = true;
        }
    }

//arrow
    public final void updateArrow() {
    	//an armed arrow moves
        if ( arrowArmed ) {
            //move the arrow
            weapons[1].translate(0, 0, GameState.frameDelta * 0.0005f);
            
            //check arrow hit
            arrowCaught = isWithin(MissileGameScreen.playerRocket, weapons[1], 0.25f );
        }
        
        //arrow passed or hit
        if (weapons[1].coord(2) > 0.5f || arrowCaught) {

	        Random generator = new Random();
	        float randomX = generator.nextFloat();
	        
            //reset position
            if ( randomX > 0.6f) randomX = 0-(randomX-0.2f);
            
        	weapons[1].setPos(randomX, 6, -7);
        	
            //next chance
            arrowArmed = false;
        }
        
        //start effect if hit occurs
        if ( arrowCaught ) {
            drawFX = true;
        }
    }
    
    public final void updateSparkles() {
		//advance animation
        weapons[weaponIndex].animTime +=  GameState.frameDelta;
        weapons[weaponIndex].animate();
        
        if (weaponIndex == 0) {

	        // The star's animation loops after 990 time units. Every other pickup loops after
	        // 1990.
	        if ( weapons[weaponIndex].animTime > 990) {
	        	weapons[weaponIndex].animTime = 0;
	        }
        } else {
	        if ( weapons[weaponIndex].animTime > 1990) {
	        	weapons[weaponIndex].animTime = 0;
	        }
        }
        
        //set effect time
        if (sparkleEffect.animTime >= 200) {

        	//reset effect
        	sparkleEffect.animTime = 0;
        	//redraw
        	drawFX = false;
        }
        
        //move the arrow
        weapons[1].animate();
        
        //draw the effect on the player
        if (drawFX) {

        	sparkleEffect.setPos(MissileGameScreen.playerRocket.coord(0), 6, MissileGameScreen.playerRocket.coord(2) );

            //move the exploding
            sparkleEffect.animTime += GameState.frameDelta;
            sparkleEffect.animate();
        }
        

    }
    
	//check pickups
	private final void checkPowerPickup() {
        
        // A collected pickup sets pickedUp, which also forces the respawn in updatePower on the
        // same frame.
        pickedUp = this.isWithin(MissileGameScreen.playerRocket, weapons[weaponIndex], 0.25f );
        //to grab powerup
        if ( pickedUp)
        {
                //star
                if (weaponIndex == 0) {
                	// Stars add to the bonus only while no power pickup is out.
                	if (!power)
                	{
                		PlayScreen.bonus++;
                    }
                //health
                } else if ( weaponIndex == 2 ) {
                        //add health
                        MissileGameScreen.addHealth(70.0f);
                               
                //bullet power up
                } else if ( weaponIndex == 3 || weaponIndex == 4) {
                                //bullets
                                if (MissileGameScreen.level == 1) MissileGameScreen.mode = 1;
                                // Levels outside 1..5 leave mode unchanged, so the branches below
                                // act on the previous mode.
                                if (MissileGameScreen.level == 2) MissileGameScreen.mode = 2;
                                //rocket
                                if (MissileGameScreen.level == 3) MissileGameScreen.mode = 3;
                                //fire
                                if (MissileGameScreen.level == 4 || MissileGameScreen.level == 5) MissileGameScreen.mode = 4;

                                //*********** fireball
                                if (MissileGameScreen.mode == 4) {

                                	          //position fire ball
                                              putFireball();
                                              //first fireballs
                                              if (MissileGameScreen.fireballCount == 0) {
                                                      MissileGameScreen.fireballCount = 6;
                                              //more fireballs
                                              } else {
                                                      MissileGameScreen.fireballCount += 5;
                                              }
                                              MissileGameScreen.fireballReady = true;

                                //*************** rocket
                                } else if (MissileGameScreen.mode == 3) {
                                        //move in rocket
                                         putRocketModel();
                                         //rocket switch
                                         MissileGameScreen.rocketReady = true;
                                         MissileGameScreen.rocketCount = 6;

                                //******************* bullets
                                } else if (MissileGameScreen.mode == 2) {
                                        //ready
                                        MissileGameScreen.reloading = true;
                                        MissileGameScreen.singleShots = false;
                                        
                                //**************** bullets
                                } else if (MissileGameScreen.mode == 1) {                      
                                        MissileGameScreen.reloading = true;
                                        MissileGameScreen.singleShots = false;
                                }
                        }
                }
        }
        

        
	/**
	 * Compares squared distance in the x-z plane against the squared radius, so no square root is
	 * needed and y is ignored. Example: radius 0.25 gives 0.0625. dx 0.15 and dz 0.2 give exactly
	 * 0.0625, which counts as a hit.
	 */
	private boolean isWithin(Model3D player, Model3D item, float radius) {
        deltaX = player.coord(0) - item.coord(0);
        deltaZ = player.coord(2) - item.coord(2);
        range = deltaX * deltaX + deltaZ * deltaZ;
        radius = radius*radius;

        if (radius >= range) return true;
        return false;
	}
	
	
	/**
	 * Places the rocket at the player.
	 */
	private final void putRocketModel() {
		// The game screen gets this same model instance, not a copy, so later pickups move and
		// rescale the model already in use.
		MissileGameScreen.rocketShot = weapons[5];
		MissileGameScreen.rocketShot.setScale(0.1f,0.1f,0.1f);
		//rotate the missile model
        MissileGameScreen.rocketShot.setRotation(180, 1, 0, 0);
		MissileGameScreen.rocketShot.setPos(MissileGameScreen.playerRocket.coord(0), MissileGameScreen.playerRocket.coord(1), MissileGameScreen.playerRocket.coord(2));
	}
	
	/**
	 * Places the fireball at the player.
	 */
	private final void putFireball() {
		MissileGameScreen.bombShot = weapons[6];
		MissileGameScreen.bombShot.setScale(0.052f,0.053f,0.053f);
		//rotate the fireball model
        MissileGameScreen.bombShot.setRotation(180, 1, 0, 0);
		MissileGameScreen.bombShot.setPos(MissileGameScreen.playerRocket.coord(0), MissileGameScreen.playerRocket.coord(1), MissileGameScreen.playerRocket.coord(2));
	}
	
}
