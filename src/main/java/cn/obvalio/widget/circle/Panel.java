/*
 * Plain holder of six floats in three angle/value pairs: start, end and sesame, the point reached
 * between them; setters store what they are given and nothing is computed here.
 */
package cn.obvalio.widget.circle;

/**
 * One animation step of SesameCreditPanel: the start and end of the sweep (angle and value) and
 * the point reached between them.
 */
public class Panel {
    /**
     * Each point pairs an angle with a value; all six fields start at 0f and are set separately by
     * their setters.
     */
    private float startSweepAngle;
    private float startSweepValue;
    private float endSweepAngle;
    private float endSweepValue;
    /**
     * Nothing here keeps the sesame pair between the start and end pairs; that is left to the
     * caller.
     */
    private float sesameSweepAngle;
    private float sesameSweepValue;

    public float getStartSweepAngle() {
        return startSweepAngle;
    }

    public void setStartSweepAngle(float startSweepAngle) {
        this.startSweepAngle = startSweepAngle;
    }

    public float getStartSweepValue() {
        return startSweepValue;
    }

    public void setStartSweepValue(float startSweepValue) {
        this.startSweepValue = startSweepValue;
    }

    public float getEndSweepAngle() {
        return endSweepAngle;
    }

    public void setEndSweepAngle(float endSweepAngle) {
        this.endSweepAngle = endSweepAngle;
    }

    public float getEndSweepValue() {
        return endSweepValue;
    }

    public void setEndSweepValue(float endSweepValue) {
        this.endSweepValue = endSweepValue;
    }

    public float getSesameSweepAngle() {
        return sesameSweepAngle;
    }

    public void setSesameSweepAngle(float sesameSweepAngle) {
        this.sesameSweepAngle = sesameSweepAngle;
    }

    public float getSesameSweepValue() {
        return sesameSweepValue;
    }

    public void setSesameSweepValue(float sesameSweepValue) {
        this.sesameSweepValue = sesameSweepValue;
    }
}
