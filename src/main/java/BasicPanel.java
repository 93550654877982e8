import java.awt.FlowLayout;

/**
 * Control panel with the Mini panel's buttons, a clock of the media time and a progress bar over
 * the duration.
 */
public class BasicPanel extends ViewPanel {
        private final ActionPanel buttons = new ActionPanel();
        private final ClockDisplay clock = new ClockDisplay();
        private final ProgressBar progress = new ProgressBar();

        public final void bind(Transport host, boolean active) {
                super.bind(host, active);
                buttons.bind(host, active);
                setLayout(new FlowLayout(FlowLayout.CENTER, 4, 1));
                add(buttons);
                add(clock);
                add(progress);
                // The clock is made not blank at bind time, so it shows a time before the first
                // timeChanged arrives.
                clock.setBlank(false);
        }

        /**
         * The buttons' own listener gets the state, mute and open callbacks; the clock and the bar
         * follow the media time, and the bar is scaled by the duration, known now or reported later.
         */
        public final PlayerControls createState(){
                final PlayerControls buttonState = buttons.createState();
                // A duration of 0 is taken as unknown, and the bar keeps its default maximum until
                // durationChanged reports one.
                if (host.getDuration() != 0L)
                        progress.setMaximum(host.getDuration());
                return new AbstractPlayerControls() {
                        public final void stateChanged(int state) {
                                buttonState.stateChanged(state);
                        }

                        public final void muteChanged(boolean muted) {
                                buttonState.muteChanged(muted);
                        }

                        public final void mediaUrlChanged(String mediaUrl) {
                                buttonState.mediaUrlChanged(mediaUrl);
                        }

                        public final void durationChanged(long millis) {
                                progress.setMaximum(millis);
                        }

                        public final void timeChanged(long millis) {
                                clock.setTime(millis);
                                progress.setValue(millis);
                        }
                };
        }

        /**
         * Only the buttons follow the active flag; the clock and the bar are left as they are.
         */
        public final void update(){
                buttons.swapActive(active);
        }
}
