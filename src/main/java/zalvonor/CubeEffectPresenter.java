/*
 * Turns page-scroll callbacks into a cube rotation of the two pages around the scroll position.
 * onPageScrolled tracks the scroll direction against the page that was current when the scroll
 * began. It fetches the pages at position and position + 1 from PageSource and, for the Cube
 * effect, rotates them about their shared edge. lock() suppresses all updates until unlock().
 * setEffect must be called before scrolling, because a switch on a null enum throws
 * NullPointerException.
 */
package zalvonor;

import android.view.View;

import com.we.launcher.Effect;
import com.we.launcher.EffectPresenter;

public class CubeEffectPresenter implements EffectPresenter {

    private float trans;
    private float rot;
    private float scale;
    private boolean lock;
    private Effect effect;
    private State state;
    private View left, right;
    private int oldPage;
    private PageSource view;


    public CubeEffectPresenter(PageSource view) {
        this.view = view;
    }

    @Override
    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    @Override
    public void logState(View view, String header) {
        Logger2.d("EffectPresenterImpl", header + ": ROT (" +
                view.getRotation() + ", " + view.getRotationX() + ", " + view.getRotationY() +
                "), TRANS (" + view.getTranslationX() + ", " + view.getTranslationY() +
                "), SCALE (" + view.getScaleX() + ", " + view.getScaleY() +
                "), ALPHA " + view.getAlpha());

    }

    @Override
    public void lock() {
        lock = true;
    }

    @Override
    public void unlock() {
        lock = false;
    }

    private void animateCube(View left, View right, float positionOffset) {
        Logger2.d("EffectPresenterImpl", "animateCube() called with:  positionOffset = [" + positionOffset + "]");
        // Once a settled scroll has reset state to IDLE, further zero-offset calls leave the pages
        // as they are.
        if (state == State.IDLE) return;

        if (left != null) {
            // The left page turns away about its right edge: offset 0.5 gives -45 degrees, and
            // offset 1 gives -90.
            rot = -90 * positionOffset;
            left.setPivotX(left.getMeasuredWidth());
            left.setPivotY(left.getMeasuredHeight() * 0.5f);
            left.setRotationY(rot);
            logState(left, "Cube Left");
        }
        if (right != null) {
            // The right page turns in about its left edge: offset 0.5 gives 45 degrees, so the two
            // faces meet at a right angle like a cube edge.
            rot = 90 * (1 - positionOffset);
            right.setPivotX(0);
            right.setPivotY(right.getMeasuredHeight() * 0.5f);
            right.setRotationY(rot);
            logState(right, "Cube Right");
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (lock) return;

        // A new scroll starts when idle with a nonzero offset. If position equals the current
        // page, the following page is coming in; otherwise the preceding one is.
        if (state == State.IDLE && positionOffset > 0) {
            oldPage = view.getCurrentPage();
            state = (position == oldPage) ? State.GOING_RIGHT : State.GOING_LEFT;
        }
        boolean pageIsOld = position == oldPage;

        // Direction flips if the drag crosses back past the starting page.
        if (state == State.GOING_RIGHT && !pageIsOld) {
            state = State.GOING_LEFT;
        } else if (state == State.GOING_LEFT && pageIsOld) {
            state = State.GOING_RIGHT;
        }

        // Offsets below 0.0001 count as settled, so the check below can return the state to IDLE.
        if (isSmall(positionOffset))
            positionOffset = 0;

        left = view.getPageAt(position);
        right = view.getPageAt(position + 1);

        switch (effect) {
            case Cube:
                animateCube(left, right, positionOffset);
                break;
            default:
                break;
        }

        // A zero offset ends the scroll, so the next nonzero offset starts direction tracking
        // afresh.
        if (positionOffset == 0)
            state = State.IDLE;

    }

    private boolean isSmall(float positionOffset) {
        return Math.abs(positionOffset) < 0.0001;
    }


    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
