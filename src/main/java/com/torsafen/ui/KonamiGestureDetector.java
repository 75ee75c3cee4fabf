/*
 * Counts fling gestures in the fixed order up, up, down, down, left, right, left, right, and keeps
 * the four counters as state between onFling calls. A fling that arrives out of order is ignored
 * and does not reset progress. When all four counters reach 2, it opens a dialog with B and A
 * buttons and resets the counters. Tapping B and then A starts SecretActivity, and tapping A
 * closes the dialog either way.
 */
package com.torsafen.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.torsafen.R;
import com.torsafen.activity.SecretActivity;

public class KonamiGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private static final String LOGTAG = KonamiGestureDetector.class.getCanonicalName();
    /**
     * The minimum travel in pixels between the first and last touch for a fling to count in a
     * direction.
     */
    private static final int SWIPE_MIN_DISTANCE = 50;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    /**
     * The minimum speed in pixels per second along the axis being tested.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 50;
    private int numberUpMovement = 0;
    private int numberDownMovement = 0;
    private int numberLeftMovement = 0;
    private int numberRightMovement = 0;
    /**
     * Set by the dialog's B button and read by its A button.
     */
    private boolean buttonBPressed = false;

    private Context context;

    public KonamiGestureDetector(Context context){
        this.context = context;
    }



    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


        // Each direction is tested on its own, so a diagonal fling can move two counters at once,
        // for example up and left.
        if(isUpMovement(e1, e2, velocityY)){
            // from down to up
            Log.i(LOGTAG, "Down to Up");
            increaseUpNumberMovement();

        }
        if(isDownMovement(e1, e2, velocityY)){
            // from up to down
            Log.i(LOGTAG, "Up to Down");
            increaseDownNumberMovement();

        }
        if(isLeftMovement(e1, e2, velocityX)){
            // from right to left
            Log.i(LOGTAG, "Right to Left");
            increaseLeftNumberMovement();

        }
        if(isRightMovement(e1, e2, velocityX)){
            // from left to right
            Log.i(LOGTAG, "Left to Right");
            increaseRightNumberMovement();


        }
        // Checked after every fling, so the dialog opens on the fling that completes the second
        // right.
        detectAllMovementsHasBeenRealized();

        return super.onFling(e1, e2, velocityX, velocityY);
    }


    @Override
    public boolean onDown(MotionEvent e) {
        // GestureDetector only passes on the rest of a gesture, including the fling, when onDown
        // returns true.
        return true;
    }

    private boolean isUpMovement(MotionEvent e1, MotionEvent e2, float velocityY){
        // Screen Y grows downward, so an upward swipe starts lower: a start at 400 and an end at
        // 320 gives 80, which is over 50.
        return ( (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE) && (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY));
    }
    private boolean isDownMovement(MotionEvent e1, MotionEvent e2, float velocityY){
        return (( e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE) && (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY));
    }
    private boolean isLeftMovement(MotionEvent e1, MotionEvent e2, float velocityX){

        return ((e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY));
    }
    private boolean isRightMovement(MotionEvent e1, MotionEvent e2, float velocityX){

        return ( ( e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) &&  (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY));
    }
    private void increaseUpNumberMovement(){
        // Caps the count at 2, so extra up flings leave it unchanged.
        if(numberUpMovement <= 1)
            this.numberUpMovement++;
    }

    private void increaseDownNumberMovement(){
        // Down flings only count once both ups are done.
        if(this.numberUpMovement == 2 && this.numberDownMovement <= 1){
            this.numberDownMovement++;
        }
    }

    private void increaseLeftNumberMovement(){
        // The first left needs the full vertical part and no horizontal moves yet. The second left
        // needs exactly one left and one right. For example, after up, up, down, down, left,
        // right, the counts are left 1 and right 1, so the next left makes left 2.
        if((this.numberUpMovement == 2 && this.numberDownMovement == 2 && this .numberLeftMovement == 0 && this.numberRightMovement == 0)
                || (this.numberLeftMovement == 1 && this.numberRightMovement == 1))
         this.numberLeftMovement++;
    }
    private void increaseRightNumberMovement(){
        // The first right follows the first left, and the second right follows the second left.
        // This enforces left, right, left, right.
        if(( this.numberUpMovement == 2 && this.numberDownMovement == 2 && this .numberLeftMovement == 1 && this.numberRightMovement == 0)
        || (this.numberLeftMovement == 2 && this.numberRightMovement == 1))
            this.numberRightMovement++;
    }
    private void detectAllMovementsHasBeenRealized(){
        if(this.numberLeftMovement == 2 && this.numberRightMovement == 2 && this .numberDownMovement == 2 && this.numberUpMovement == 2){
            Log.i(LOGTAG, "Opening buttons dialog");
            openButtonDialog();
            // The counters and the B flag are cleared right after show() returns, so each dialog
            // starts with B not pressed and the next sequence starts from zero.
            reinitializeValues();


        }
    }
    private void reinitializeValues(){
        Log.i(LOGTAG, "Reinitialize value");
        this.numberRightMovement = 0;
        this.numberLeftMovement = 0;
        this.numberUpMovement = 0;
        this.numberDownMovement = 0;
        this.buttonBPressed = false;
    }


    private void openButtonDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.konami_buttons_dialog, null);


        final ImageView buttonB = (ImageView)dialogView.findViewById(R.id.b_button);
        final ImageView buttonA = (ImageView)dialogView.findViewById(R.id.a_button);

        dialogBuilder.setView(dialogView);


        final AlertDialog dialog = dialogBuilder.create();

        buttonB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // B only arms the flag and does not close the dialog.
               if(!buttonBPressed)
                   buttonBPressed = true;
            }
        });

        buttonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing A without B first just closes the dialog.
                if(buttonBPressed) {
                    Log.i(LOGTAG, "Konami CODE detected");
                    buttonBPressed = false;
                    Intent intent = new Intent(context, SecretActivity.class);
                    context.startActivity(intent);
                }
                // Runs whether or not the secret screen was opened, so A always closes the dialog.
                dialog.cancel();
            }
        });
        dialog.show();

    }
}
