/*
 * Runs the playable level: initialize builds three tile layers and every sprite, update moves the
 * player each frame with velocity, gravity and tile collision, patrols the bulldogs, reads keys,
 * applies damage and scrolls the layers, and draw paints hazards, fish, player and the lives count
 * offset by the level layer's x. Lives, the hit timer and the gameOver flag are shared between
 * update and draw. Contact damage restarts hitTimer, and while it runs further contact checks are
 * skipped and the player blinks. Once lives drop below zero, update takes the game-over branch,
 * waits on gameOverTimer and then calls resetLevel.
 */
import app.game.Animator;
import app.game.GameLoop;
import app.game.IntValue;
import app.game.MidiPlayer;
import app.game.PaletteEntry;
import app.game.Scene;
import app.game.Sprite;
import app.game.TileLayer;
import app.game.Vector2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public final class GameLevelScene extends Scene
{
	private TileLayer backgroundLayer = null;
	private TileLayer elementsLayer = null;
	private TileLayer levelLayer = null;
	private Sprite player = null;
	/**
	 * Arrays hold 5, 5, 5 and 2 sprites; each create method loops over the array's length, so its
	 * coordinate tables need at least that many entries.
	 */
	private Sprite[] bulldogs = new Sprite[5];
	private Sprite[] hydros = new Sprite[5];
	private Sprite fish = null;
	private Sprite[] plates = new Sprite[5];
	private Sprite[] waters = new Sprite[2];
	private Sprite head = null;
	/**
	 * Scratch vectors reused every draw to hold a sprite's screen position: its world x plus the
	 * level layer's x, which goes negative as the level scrolls, with y unchanged.
	 */
	private Vector2 fishOffset = new Vector2();
	private Vector2 bulldogOffset = new Vector2();
	private Vector2 hydroOffset = new Vector2();
	private Vector2 plateOffset = new Vector2();
	private Vector2 waterOffset = new Vector2();
	/**
	 * Patrol distance per bulldog, indexed in step with bulldogs; e.g. bulldog 0 starts at x 3200
	 * and walks to 3520, then back to 3200, each leg a moveTo of 3000.
	 */
	private int[] bulldogRange = { 320, 160, 160, 262, 160 };
	/**
	 * hitTimer times the window after a hit in which contact is ignored; gameOverTimer times the
	 * pause on the Game Over screen.
	 */
	private Animator hitTimer = new Animator();
	private Animator gameOverTimer = new Animator();
	/**
	 * Game over needs lives below zero, so from 7 the eighth loss (0 to -1) ends the game.
	 */
	private int lives = 7;
	private boolean gameOver = false;
	private MidiPlayer music = null;
    
    GameLevelScene(GameLoop game)
    {
        super(game);
    }

    /**
     *  Configura parâmetros iniciais do jogo.
     */
	@Override
    public final void initialize()
    { 
        PaletteEntry paletteEntry = null;
        PaletteEntry[] paletteEntries = null;
        IntValue intValue = null;
        IntValue[] intValues = null;
        
        //Configura background.
        backgroundLayer = addTileLayer(
            new Vector2(1.0, 5.0), new Vector2(512.0, 128.0),
            true
        );
        // setTile is called for indexes 0 to 4, the last two both with tile 3.
        backgroundLayer.loadTileset(
            (this.getClass()).getResource("/Images/spr_bkg.png"));
        backgroundLayer.setTile(0, 0);
        backgroundLayer.setTile(1, 1);
        backgroundLayer.setTile(2, 2);
        backgroundLayer.setTile(3, 3);
        backgroundLayer.setTile(4, 3);
        
        //Configura elementos de background.
        paletteEntries = new PaletteEntry[2];
        paletteEntry = new PaletteEntry(1, Color.RED);
        paletteEntries[0] = paletteEntry;
        paletteEntry = new PaletteEntry(0, Color.BLACK);
        paletteEntries[1] = paletteEntry;
        elementsLayer = addTileLayer(new Vector2(512.0, 128.0), true);
        elementsLayer.loadTileset(
            (this.getClass()).getResource("/Images/spr_elements.png"));
        // The palette is set before loadMap so it is in place when the bitmap map is read.
        elementsLayer.setPalette(paletteEntries);
        elementsLayer.loadMap(
            (this.getClass()).getResource("/Images/lay_scene.bmp"));
        
        //Configura mapa do level.
        paletteEntries = new PaletteEntry[5];
        paletteEntry = new PaletteEntry(0, Color.BLACK);
        paletteEntries[0] = paletteEntry;
        paletteEntry = new PaletteEntry(4, Color.RED);
        paletteEntries[1] = paletteEntry;
        paletteEntry = new PaletteEntry(3, Color.BLUE);
        paletteEntries[2] = paletteEntry;
        paletteEntry = new PaletteEntry(6, Color.GREEN);
        paletteEntries[3] = paletteEntry;
        paletteEntry = new PaletteEntry(2, Color.MAGENTA);
        paletteEntries[4] = paletteEntry;
        // Level tiles are 64 pixels square; sprite coordinates elsewhere are world pixels on this
        // grid.
        levelLayer = addTileLayer(new Vector2(64.0, 64.0), true);
        levelLayer.loadTileset(
            (this.getClass()).getResource("/Images/spr_solo.png"));
        levelLayer.setPalette(paletteEntries);
        levelLayer.loadMap(
            (this.getClass()).getResource("/Images/lay_level.bmp"));
        
        //Cria sprites iniciais.
        createHydros();
        createBulldogs();
        createPlates();
        createWater();
        
        //Cria sprite da cabeça.
        intValues = new IntValue[1];
        intValue = new IntValue();
        intValue.setValue(0);
        intValues[0] = intValue;
        // The head is a one-frame sprite at (20, 20), next to the lives text drawn at (90, 60);
        // draw does not call drawAt on it.
        head = addSprite(
        game, levelLayer, new Vector2(64.0, 64.0), true
        );
        head.loadImage((this.getClass()).getResource("/Images/spr_head.png"));
        head.addAnimation(1, true, intValues);
        head.position = new Vector2(20.0, 20.0);
        
        createUndercatAndFish();
        
        // Both timers read the game clock; restart(0) gives each a zero-length run at the start.
        hitTimer.setTimer(game.timer);
        hitTimer.restart(0);
        
        gameOverTimer.setTimer(game.timer);
        gameOverTimer.restart(0);
        
        // The music loops without end until it is rewound or disposed.
        music = new MidiPlayer((this.getClass()).getResource("/Sounds/sound.mid"), -1);
        // resetLevel rewinds this player and dispose releases it.
        music.play();
    }
    
    /**
     * Cria sprites dos hidrantes.
     */
    private void createHydros()
    {
        int[] x = { 1400, 5000, 6800, 13450, 14800 };
        int[] y = { 285, 350, 414, 286, 286 };
        IntValue intValue = null;
        // Frames 0 to 29 in order; update treats frames above 19 as the damaging part of the
        // cycle.
        IntValue[] intValues = new IntValue[30];
        
        for (int f = 0; f < 30; f++)
        {
            intValue = new IntValue();
            intValue.setValue(f);
            intValues[f] = intValue;
        }
        
        for (int i = 0; i < hydros.length; i++)
        {
            hydros[i] = addSprite(
                game, levelLayer, new Vector2(128.0, 128.0), false
            );
            hydros[i].loadImage((this.getClass()).getResource("/Images/spr_hidro.png"));
            hydros[i].addAnimation(15, true, intValues);
            hydros[i].position = new Vector2(x[i], y[i]);
        }
    }
    
    /**
     * Reseta configurações do level.
     */
    private void resetLevel()
    {
    	// Restores the start state without rebuilding sprites: hazards, bulldog patrols and the
    	// fish keep their current positions, and vertical velocity is left as it is.
    	player.position.set(10, 10);
    	player.velocity.setX(0);
    	player.visible = true;
    	backgroundLayer.position.setX(0);
        elementsLayer.position.setX(0);
        levelLayer.position.setX(0);
        hitTimer.restart(0);
        lives = 7;
        music.rewind();
    }
    
    /**
     * Cria sprites dos bulldogs.
     */
    private void createBulldogs()
    {
        int[] x = { 3200, 5680, 7860, 11450, 14000 };
        int[] y = { 320, 320, 256, 256, 256 };
        IntValue intValue = null;
        IntValue[] intValues = new IntValue[12];
        
        // Walk cycle of frames 0 to 11.
        for (int f = 0; f < 12; f++)
        {
            intValue = new IntValue();
            intValue.setValue(f);
            intValues[f] = intValue;
        }
        
        for (int i = 0; i < bulldogs.length; i++)
        {
            bulldogs[i] = addSprite(
                game, levelLayer, new Vector2(64.0, 128.0), false
            );
            bulldogs[i].loadImage(
                (this.getClass()).getResource("/Images/spr_buldoguewalk.png")
            );
            bulldogs[i].addAnimation(15, true, intValues);
            bulldogs[i].position = new Vector2(x[i], y[i]);
            // Each bulldog first walks right by its range; update reverses it when its move ends.
            bulldogs[i].moveTo(3000, new Vector2(
                bulldogs[i].position.getX() + bulldogRange[i],
                bulldogs[i].position.getY()
            ));
        }
    }
    
    /**
     * Cria sprites dos pratos.
     */
    private void createPlates()
    {
        int[] x = { 2800, 5400, 7620, 11120, 13750 };
        int[] y = { 260, 324, 388, 324, 324 };
        IntValue intValue = null;
        IntValue[] intValues = new IntValue[1];

        // One list holding frame 0 is shared by all plates.
        intValue = new IntValue();
        intValue.setValue(0);
        intValues[0] = intValue;
        
        for (int i = 0; i < plates.length; i++)
        {
            plates[i] = addSprite(
            game, levelLayer, new Vector2(64.0, 64.0), false
            );
            plates[i].loadImage(
                (this.getClass()).getResource("/Images/spr_plate.png")
            );
            plates[i].addAnimation(1, true, intValues);
            plates[i].position = new Vector2(x[i], y[i]);
        }
    }
    
    /**
     * Cria sprites da água.
     */
    private void createWater()
    {
        // Two adjacent tiles: 64 * 197 = 12608 and 64 * 198 = 12672, both at y 512.
        int[] x = { 64 * 197, 64 * 198 };
        int[] y = { 512, 512 };
        IntValue intValue = null;
        IntValue[] intValues = new IntValue[12];
        
        for (int f = 0; f < 12; f++)
        {
            intValue = new IntValue();
            intValue.setValue(f);
            intValues[f] = intValue;
        }
        
        for (int i = 0; i < waters.length; i++)
        {
            waters[i] = addSprite(
            game, levelLayer, new Vector2(64.0, 64.0), false
            );
            waters[i].loadImage(
                (this.getClass()).getResource("/Images/spr_water.png")
            );
            waters[i].addAnimation(15, true, intValues);
            waters[i].position = new Vector2(x[i], y[i]);
        }
    }
    
    /**
     * Cria sprites de Undercat e do peixe.
     */
    private void createUndercatAndFish()
    {
        // intValues (frame 0) is for the fish; the loops build the player's lists: frames 0 to 17,
        // 19 to 28 and 29 to 40.
        IntValue intValue = null;
        IntValue[] intValues = new IntValue[1];
        intValue = new IntValue();
        intValue.setValue(0);
        intValues[0] = intValue;
        
        IntValue[] idleIntValues = new IntValue[18];
        for (int f = 0; f < 18; f++)
        {
            intValue = new IntValue();
            intValue.setValue(f);
            idleIntValues[f] = intValue;
        }

        IntValue[] diveIntValues = new IntValue[10];
        for (int f = 0, c = 19; f < 10; f++, c++)
        {
            intValue = new IntValue();
            intValue.setValue(c);
            diveIntValues[f] = intValue;
        }

        IntValue[] swimIntValues = new IntValue[12];
        for (int f = 0, c = 29; f < 12; f++, c++)
        {
            intValue = new IntValue();
            intValue.setValue(c);
            swimIntValues[f] = intValue;
        }
        
        player = addSprite(
            game, levelLayer, new Vector2(64.0, 128.0), false
        );
        player.loadImage(
        	(this.getClass()).getResource("/Images/spr_undercat.png")
        );
        // Animation indices follow add order: 0 is the 18-frame non-looping list, 1 the frames 19
        // to 28, 2 the frames 29 to 40; update picks 0 in the air, 1 when grounded and still, 2
        // when grounded and moving.
        player.addAnimation(15, false, idleIntValues);
        player.addAnimation(8, true, diveIntValues);
        player.addAnimation(15, true, swimIntValues);
        player.setAnimation(0);
        player.position.set(10, 10);

        fish = addSprite(
        game, levelLayer, new Vector2(50.0, 25.0), false
        );
        fish.loadImage(
            (this.getClass()).getResource("/Images/spr_fish.png")
        );
        fish.addAnimation(1, true, intValues);
        fish.setAnimation(0);
        // Fish sits at x 64 * 240 = 15360; touching it stops the game loop.
        fish.position.set(64 * 240, 320);
    }

    /**
	 * Desenha o level na tela.
     */
	@Override
	public final void draw()
	{
		// The base draw runs first so everything below paints over it.
		super.draw();
		if (gameOver)
		{
			game.graphics.setColor(Color.RED);
			game.graphics.drawString("Game Over", 300.0F, 300.0F);
		}
		else
		{
			// The font is set only in this branch, so the Game Over text uses whatever font the
			// graphics holds.
			game.graphics.setFont(new Font("Verdana", Font.BOLD, 30));
			game.graphics.setColor(Color.WHITE);
			for (int i = 0; i < hydros.length; i++)
			{
		        // E.g. a hydrant at x 1400 with the layer at -600 is drawn at screen x 800.
		        hydroOffset.setX(hydros[i].position.getX() + levelLayer.getPosition().getX());
		        hydroOffset.setY(hydros[i].position.getY());
		        hydros[i].drawAt(game.graphics, hydroOffset);
			}
			for (int i = 0; i < bulldogs.length; i++)
			{
		        bulldogOffset.setX(bulldogs[i].position.getX() + levelLayer.getPosition().getX());
		        bulldogOffset.setY(bulldogs[i].position.getY());
		        bulldogs[i].drawAt(game.graphics, bulldogOffset);
			}
			for (int i = 0; i < plates.length; i++)
			{
		        plateOffset.setX(plates[i].position.getX() + levelLayer.getPosition().getX());
		        plateOffset.setY(plates[i].position.getY());
		        plates[i].drawAt(game.graphics, plateOffset);
			}
	        fishOffset.setX(fish.position.getX() + levelLayer.getPosition().getX());
	        fishOffset.setY(fish.position.getY());
	        fish.drawAt(game.graphics, fishOffset);
	        // The player is drawn at getWrappedPosition instead of the layer-offset scheme used
	        // for the other sprites.
	        player.drawAt(game.graphics, player.getWrappedPosition());
	        game.graphics.drawString("X " + lives, 90.0F, 60.0F);
			// Water is drawn after the player and the lives text, so it covers them.
			for (int i = 0; i < waters.length; i++)
			{
		        waterOffset.setX(waters[i].position.getX() + levelLayer.getPosition().getX());
		        waterOffset.setY(waters[i].position.getY());
		        waters[i].drawAt(game.graphics, waterOffset);
			}
		}
	}

    /**
     * Loop de execução do level no jogo.
     */
	@Override
	public final void update()
	{
		if (!gameOver)
		{			
			// The camera code compares the x before the move with the new x to scroll the layer by
			// the same amount.
			player.previousPosition.setX(player.position.getX());
			// Horizontal and vertical moves are applied and resolved one axis at a time; a
			// horizontal hit zeroes x velocity.
			player.position.setX(player.position.getX() + player.velocity.getX());
			if (player.resolveHorizontalCollision())
			{
				player.velocity.setX(0);
			}
	        // Clamps the player at the level's left edge.
	        if (player.position.getX() < 0)
	        {
	            player.position.setX(0);
	            player.velocity.setX(0);
	        }
	        // Horizontal velocity decays by 1 per frame toward zero, so a press of 4 keeps the
	        // player sliding for four frames.
	        if (player.velocity.getX() != 0)
	        {
	        	if (player.velocity.getX() > 0)
	        	{
	        		player.velocity.setX(player.velocity.getX() - 1);
	        		if (!player.airborne)
	            		player.setAnimation(2);
	        	}
	        	else
	        	{
	        		player.velocity.setX(player.velocity.getX() + 1);
	        		if (!player.airborne)
	                	player.setAnimation(2);
	        	}
	        }
			else
			{
				if (!player.airborne)
					player.setAnimation(1);
			}
			player.position.setY(player.position.getY() + player.velocity.getY());
			// A tile hit stops the fall; otherwise the player is in the air and the fall speed
			// grows by 2 per frame, up to 10.
			if (player.resolveVerticalCollision())
			{
				player.velocity.setY(0);
				player.airborne = false;
			}
			else
			{
				if (player.velocity.getY() != 0)
				{
					// Animation 0 is chosen only while vertical velocity is nonzero.
					player.setAnimation(0);
				}
				player.airborne = true;
				player.velocity.setY(player.velocity.getY() + 2);
				// From a jump at -28 the speed goes -26, -24, and so on, reaching the cap of 10
				// after 19 frames.
				if (player.velocity.getY() >= 10)
				{
					player.velocity.setY(10);
				}
			}
			// Checked before this frame's damage, so lives lost below zero this frame trigger game
			// over on the next update.
			if (lives < 0)
			{
				gameOver = true;
				gameOverTimer.restart(3000);
			}
			for (int i = 0; i < bulldogs.length; i++)
			{
		        // A zero interval marks a finished leg; the flip flag doubles as direction, so a
		        // flipped bulldog next walks right.
		        if (bulldogs[i].moveTimer.interval == 0)
		        {
		        	if (bulldogs[i].isFlipped())
		        	{
		        		bulldogs[i].setFlipped(false);
			            bulldogs[i].moveTo(3000, new Vector2(
			                bulldogs[i].position.getX() + bulldogRange[i],
			                bulldogs[i].position.getY()
			            ));
		        	}
		        	else
		        	{
		        		bulldogs[i].setFlipped(true);
		        		bulldogs[i].moveTo(3000, new Vector2(
		                	bulldogs[i].position.getX() - bulldogRange[i],
		                	bulldogs[i].position.getY()
		                ));
		        	}
		        }
			}
			// Keys are read after the physics step, so new velocities apply from the next frame;
			// with Left and Right both held, Right wins because it is checked last.
			if (game.input.isKeyPressed(KeyEvent.VK_ESCAPE))
			{
				game.stop();
			}
			if (game.input.isKeyPressed(KeyEvent.VK_R))
			{
				resetLevel();
			}
			if (game.input.isKeyPressed(KeyEvent.VK_LEFT))
			{
				player.velocity.setX(-4);
				player.setFlipped(true);
			}
			if (game.input.isKeyPressed(KeyEvent.VK_RIGHT))
			{
				player.velocity.setX(4);
				player.setFlipped(false);
			}
			if (game.input.isKeyPressed(KeyEvent.VK_SPACE))
			{
				// Jump only from the ground; setting airborne at once blocks a second jump until
				// landing clears it.
				if (!player.airborne)
				{
					player.airborne = true;
					player.velocity.setY(-28);
					player.setAnimation(0);
					player.getCurrentAnimation().isFinished();
				}
			}
	        if (player.getBounds().intersects(fish.getBounds()) )
	        {
	        	game.stop();
	        }
			// Contact damage is tested only when no hit window is running; each hit opens a new
			// 3000 window.
			if (hitTimer.isFinished())
			{
		        for (int i = 0; i < bulldogs.length; i++)
		        {
		        	Rectangle bounds = bulldogs[i].getBounds();
		        	// Contact is judged against the bulldog box moved 50 pixels down.
		        	bounds.y += 50;
	                if (player.getBounds().intersects(bounds))
	                {
	            		lives--;
	            		hitTimer.restart(3000);
	                }
		        }
		        for (int i = 0; i < hydros.length; i++)
		        {
		           	if (player.getBounds().intersects(hydros[i].getBounds()))
		            {
		           		// A hydrant hurts only on frames 20 to 29 of its 30-frame cycle.
		           		if (hydros[i].getFrameIndex() > 19)
		           		{
		        			lives--;
		        			hitTimer.restart(3000);
		           		}
		            }
		        }
		        for (int i = 0; i < waters.length; i++)
		        {
		           	if (player.getBounds().intersects(waters[i].getBounds()))
		            {
		        		lives--;
		        		hitTimer.restart(3000);
		        		// Only the first overlapping water sprite costs a life in a frame.
		        		break;
		            }
		        }
			}
       		// While the window runs, visible flips every frame to make the player blink;
       		// afterwards it is forced back on.
       		hitTimer.advance();
			if (!hitTimer.isFinished())
			{
				player.visible = !player.visible;
			}
			else
			{
				player.visible = true;
			}
			// Falling below the panel costs a life outside the hit-window gate; with lives left
			// the player respawns at (10, 10) with the layers reset and a new hit window,
			// otherwise the next update enters game over.
			if (player.position.getY() > game.panel.getHeight())
			{
				lives--;
				if (lives >= 0)
				{
		        	player.position.set(10, 10);
		        	player.velocity.setX(0);
		        	backgroundLayer.position.setX(0);
		            elementsLayer.position.setX(0);
		            levelLayer.position.setX(0);
		            hitTimer.restart(3000);
				}
			}
			// cameraLeft is the x that centres the player, e.g. 400 - 32 = 368 for an 800-pixel
			// panel and a 64-pixel player; cameraRight is the map's pixel width minus half the
			// panel, e.g. 6400 - 400 = 6000 for 100 columns.
			int cameraLeft = (int)(game.panel.getWidth() / 2 -
	        player.size.getX() / 2);
	        int cameraRight = (int)(levelLayer.mapSize.getX() *
	        levelLayer.tileSize.getX() - game.panel.getWidth() / 2);
			// Near the left end the level layer is pinned at 0 and the parallax layers stop.
			if (player.position.getX() < cameraLeft)
	        {
				backgroundLayer.setScroll(new Vector2(0, 0));
	            elementsLayer.setScroll(new Vector2(0, 0));
	            levelLayer.position.setX(0);
	        }
			// Near the right end the parallax layers stop and the level layer keeps its last x.
			if (player.position.getX() > cameraRight - player.size.getX())
	        {
				backgroundLayer.setScroll(new Vector2(0, 0));
	            elementsLayer.setScroll(new Vector2(0, 0));
	        }
	        else
	        {
	            if ((player.position.getX() > cameraLeft) &&
	            (player.position.getX() < cameraRight))
	            {
	            	// The layer shifts opposite the player's step, e.g. a 4-pixel move right
	            	// shifts it by -4, so the player stays centred.
	            	levelLayer.position.setX(
	                levelLayer.position.getX() +
	                (player.previousPosition.getX() - player.position.getX())
	            );
	                if ((player.previousPosition.getX() - player.position.getX()) != 0)
	                {
	                    // Moving left scrolls the background by 1 and the elements by 2, moving
	                    // right by -1 and -2, so the elements layer moves at twice the
	                    // background's rate.
	                    if ((player.previousPosition.getX() - player.position.getX()) > 0)
	                    {
	                        backgroundLayer.setScroll(new Vector2(1, 0));
	                        elementsLayer.setScroll(new Vector2(2, 0));
	                    }
	                    else
	                    {
	                        backgroundLayer.setScroll(new Vector2(-1, 0));
	                        elementsLayer.setScroll(new Vector2(-2, 0));
	                    }
	                }
	                else
	                {
	                    backgroundLayer.setScroll(new Vector2(0, 0));
	                    elementsLayer.setScroll(new Vector2(0, 0));
	                }
	            }
	        }
		}
		else
		{
			// After the 3000 pause the flag is cleared and resetLevel restores lives, positions
			// and music.
			gameOverTimer.advance();
			if (gameOverTimer.isFinished())
			{
				gameOver = false;
				lives = 7;
	        	resetLevel();
			}
		}
	}
	
	/**
	 * Finaliza os recursos usados pela cena.
	 */
	@Override
	public final void dispose()
	{
		// The base scene is released first, then the music player.
		super.dispose();
		music.dispose();
	}
}
