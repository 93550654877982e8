/**
 * Splits a count of seconds into hours, minutes and whole seconds and formats them as HH:MM:SS.
 */
public class TimeCode {
    private int hours;
    private int minutes;
    private int seconds;
    private int fraction;
    private String text;

    public TimeCode() {
    }

    public final void setSeconds(double totalSeconds) {
        // The cast applies before the division, so fractions are cut off. Example: 3725.9 gives
        // hours 1, leaves 125.9, then minutes 2 and seconds 5. fraction is always reset to 0.
        this.hours = (int)totalSeconds / 3600;
        totalSeconds -= this.hours * 3600;
        this.minutes = (int)totalSeconds / 60;
        totalSeconds -= this.minutes * 60;
        this.seconds = (int)totalSeconds;
        this.fraction = 0;
    }

    /**
     * Hours of 100 or more are printed with all their digits; the result is also kept in text, and
     * fraction is not shown.
     */
    public final String toString() {
        if (this.hours < 10) {
            this.text = (new StringBuffer("0")).append(this.hours).toString();
        } else {
            this.text = Integer.toString(this.hours);
        }

        if (this.minutes < 10) {
            this.text = this.text + ":0" + Integer.toString(this.minutes) + ":";
        } else {
            this.text = this.text + ":" + Integer.toString(this.minutes) + ":";
        }

        if (this.seconds < 10) {
            this.text = this.text + "0" + Integer.toString(this.seconds);
        } else {
            this.text = this.text + Integer.toString(this.seconds);
        }

        return this.text;
    }
}
