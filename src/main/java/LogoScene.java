/*
 * Shows a splash logo: initialize loads a one-frame logo sprite, centres it on an 800x600 area and
 * starts a 3000 timer; update advances the timer and switches to scene 1 when it finishes; draw
 * fills the panel white and paints the logo.
 */
import app.game.Animator;
import app.game.GameLoop;
import app.game.IntValue;
import app.game.Scene;
import app.game.Sprite;
import app.game.Vector2;

import java.awt.Color;

public final class LogoScene extends Scene
{
    private Sprite logo = null;
    private Animator splashTimer = null;
    
    LogoScene(GameLoop game)
    {
        super(game);
    }

    /**
     * Configura o logotipo e o tempo de exibição.
     */
	@Override
    public final void initialize()
    {
        IntValue intValue = null;
        IntValue[] intValues = null;
        
        intValues = new IntValue[1];
        intValue = new IntValue();
        intValue.setValue(0);
        intValues[0] = intValue;
        
        // The logo is created with no tile layer.
        logo = addSprite(game, null, new Vector2(512.0, 256.0), false);
        logo.loadImage((this.getClass()).getResource("/Images/spr_logo.png"));
        logo.addAnimation(1, true, intValues);
        // Centres the 512x256 sprite: 400 - 256 = 144 and 300 - 128 = 172.
        logo.position = new Vector2(
        400.0 - logo.size.getX() / 2.0, 300.0 - logo.size.getY() / 2.0);
        
        splashTimer = new Animator();
    	splashTimer.setTimer(game.timer);
    	splashTimer.restart(3000);
    }
    
    /**
     * Executa iterações na cena.
     */
	@Override
	public final void update()
	{
	   splashTimer.advance();
	   if (splashTimer.isFinished())
	   {
		   // Index 1 is the level scene, the second scene added in main.
		   game.switchScene(1);
	   }
	}
	
	/**
	 * Desenha o logo na tela.
     */
	@Override
	public final void draw()
	{
		super.draw();
		game.graphics.setColor(Color.WHITE);
		// The white fill covers the whole panel before the logo is drawn.
		game.graphics.fillRect(0, 0, game.panel.getWidth(), game.panel.getHeight());
        logo.drawAt(game.graphics, logo.position);
	}
}
