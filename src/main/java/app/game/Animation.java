package app.game;

public final class Animation 
{
    IntValue[] frames = null;
    
    int frameIndex, speed;
    boolean looping;
    
    Animator timer = null;

    public Animation(IntValue[] frames) 
    {
        // timer stays null until it is assigned.
        this.speed = 1;
        this.frameIndex = 0;
        this.frames = frames;
        this.looping = true;
    }
    
    public final IntValue currentFrame() {
        //get frame image 
        
        IntValue frame = null;
        
        //limit index
        if(this.frameIndex >= 0 && 
           this.frameIndex < this.frames.length) {

            //get direct now
            frame = this.frames[this.frameIndex];
        }
        
        else {
            // Any out-of-range index shows the last frame. An empty frames array throws here.
            frame = this.frames[this.frames.length - 1];
        }
        
        return frame;
    }
    
    public final void restart() {
        // speed is in frames per second, so speed 4 gives a 250 ms interval. A speed of 0 or less
        // falls back to 1.
        this.timer.restart(this.speed > 0 ? 1000/this.speed : 1);
        this.frameIndex = 0;
    }

    public final boolean isFinished() {
        // run leaves a non-looping animation at frames.length once it has stepped past its last
        // frame; a looping one wraps and never finishes.
        return !this.looping && this.frameIndex >= this.frames.length;
    }
}
