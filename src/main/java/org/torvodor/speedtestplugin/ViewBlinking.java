/*
 * Small view animations built from ObjectAnimator and AnimatorSet, plus a timer that starts one of
 * them after a delay. One method pulses a view's scale up to 1.1 and back twice, and another fades
 * its alpha to 0.5 and back twice; each call builds fresh animators and starts them at once. The
 * delayed variant waits on a CountDownTimer and then runs the alpha pulse, which lets callers
 * stagger several views.
 */
package org.torvodor.speedtestplugin;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.view.View;

public class ViewBlinking
{

    /**
     * Four 100 ms steps run one after another, grow, shrink, grow, shrink, for about 400 ms in
     * all, and the view ends at scale 1.0.
     */
    public void viewBlinkSize(View view)
    {

        // With only one value, the animator runs from the view's current scale to 1.1, so a view
        // already scaled starts from where it is.
        ObjectAnimator scaleDown1 = ObjectAnimator.ofFloat(view, "scaleX", 1.1f);
        scaleDown1.setDuration(100);
        ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(view, "scaleY", 1.1f);
        scaleDown2.setDuration(100);

        ObjectAnimator scaleUp1 = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1.0f);
        scaleUp1.setDuration(100);
        ObjectAnimator scaleUp2 = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1.0f);
        scaleUp2.setDuration(100);

        ObjectAnimator scaleDown3 = ObjectAnimator.ofFloat(view, "scaleX", 1.1f);
        scaleDown3.setDuration(100);
        ObjectAnimator scaleDown4 = ObjectAnimator.ofFloat(view, "scaleY", 1.1f);
        scaleDown4.setDuration(100);

        ObjectAnimator scaleUp3 = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1.0f);
        scaleUp3.setDuration(100);
        ObjectAnimator scaleUp4 = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1.0f);
        scaleUp4.setDuration(100);

        AnimatorSet scaleDownSet = new AnimatorSet();
        scaleDownSet.playTogether(scaleDown1, scaleDown2);

        AnimatorSet scaleUpSet = new AnimatorSet();
        scaleUpSet.playTogether(scaleUp1, scaleUp2);

        AnimatorSet scaleDownSet2 = new AnimatorSet();
        scaleDownSet2.playTogether(scaleDown3, scaleDown4);

        AnimatorSet scaleUpSet2 = new AnimatorSet();
        scaleUpSet2.playTogether(scaleUp3, scaleUp4);

        AnimatorSet scaleSet = new AnimatorSet();
        // playSequentially starts each pair only after the previous one ends, which turns the two
        // simultaneous axis changes into one pulse step.
        scaleSet.playSequentially(scaleDownSet, scaleUpSet, scaleDownSet2, scaleUpSet2);

        scaleSet.start();

    }

    /**
     * Four 500 ms steps take the alpha to 0.5, back to 1, and again, about 2 seconds in all,
     * ending fully opaque.
     */
    public void viewBlinkOccupacity(View view)
    {
        // Pulsating view by changing occupacity
        ObjectAnimator occupacityDown1 = ObjectAnimator.ofFloat(view, View.ALPHA, 0.5f);
        occupacityDown1.setDuration(500);
        ObjectAnimator occupacityUp1 = ObjectAnimator.ofFloat(view, View.ALPHA, 0.5f, 1f);
        occupacityUp1.setDuration(500);

        ObjectAnimator occupacityDown2 = ObjectAnimator.ofFloat(view, View.ALPHA, 0.5f);
        occupacityDown2.setDuration(500);
        ObjectAnimator occupacityUp2 = ObjectAnimator.ofFloat(view, View.ALPHA, 0.5f, 1f);
        occupacityUp2.setDuration(500);

        AnimatorSet occupacityDownSet = new AnimatorSet();
        occupacityDownSet.play(occupacityDown1);

        AnimatorSet occupacityUpSet = new AnimatorSet();
        occupacityUpSet.play(occupacityUp1);

        AnimatorSet occupacityDownSet2 = new AnimatorSet();
        occupacityDownSet2.play(occupacityDown2);

        AnimatorSet occupacityUpSet2 = new AnimatorSet();
        occupacityUpSet2.play(occupacityUp2);

        AnimatorSet occupacitySet = new AnimatorSet();
        occupacitySet.playSequentially(occupacityDownSet, occupacityUpSet, occupacityDownSet2, occupacityUpSet2);

        occupacitySet.start();
    }

    public void viewBlinkOccupacityWithDelay(View view, int millis)
    {
        // Tick interval and total duration are equal, so onTick does no work and only onFinish
        // matters; with a delay of 0 the timer finishes at once and the pulse starts without
        // waiting.
        CountDownTimer timer = new CountDownTimer(millis, millis)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            @Override
            public void onFinish()
            {
                // The inner class holds the view until the timer fires, so the view stays
                // referenced for the length of the delay.
                viewBlinkOccupacity(view);
            }
        };

        timer.start();
    }
}
