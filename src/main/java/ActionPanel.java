/*
 * Builds a small button strip that drives a Transport host and mirrors its state. bind stores the
 * host and then buildControls creates five image buttons on a fixed 55x20 panel, so every other
 * method needs bind to have run first. Clicks come back through actionPerformed, which calls host
 * methods and then changes which buttons are visible and enabled. Host changes come in through the
 * listener that createState returns: it sends an int state to applyStateIndex and a mute flag to
 * updateSoundButtons, either at once or queued on the AWT event thread.
 */
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Control panel with play, pause, stop and sound buttons for the player.
 */
public class ActionPanel extends ViewPanel implements ActionListener {
        /**
         * playButton and pauseButton sit at the same spot, and the show methods make only one of
         * them visible at a time.
         */
        private ImageButton playButton;
        private ImageButton pauseButton;
        private ImageButton stopButton;
        /**
         * soundOnButton and soundOffButton share a spot too, and updateSoundButtons shows exactly
         * one of them.
         */
        private ImageButton soundOnButton;
        private ImageButton soundOffButton;

        /**
         * Static entry points that let the inner listener classes reach the private state methods
         * for a given panel.
         */
        public static void applyState(ActionPanel panel, int state){
                panel.applyStateIndex(state);
        }

        public static void applySoundState(ActionPanel panel, boolean mute){
                panel.updateSoundButtons(mute);
        }

        /**
         * The source is matched by identity against the five buttons; an event from any other
         * source does nothing.
         */
        public final void actionPerformed(ActionEvent ae){
                Object source = ae.getSource();
                if (source == playButton){
                        onPlay(ae);
                } else if (source == pauseButton){
                        onPause(ae);
                } else if (source == stopButton){
                        onStop(ae);
                } else if (source == soundOnButton){
                        onMuteOn(ae);
                } else if (source == soundOffButton){
                        onMuteOff(ae);
                }
        } // /actionPerformed
        
        /**
         * Empty, so a media URL change currently changes no buttons; both listener classes call it
         * from mediaUrlChanged.
         */
        public final void onReset(){
        } // onReset
        
        private void buildControls() {
                // FlowLayout centres the fixed-size button panel with no gaps around it.
                setLayout( new FlowLayout( FlowLayout.CENTER, 0 , 0 ) );
                
                FixedSizePanel buttonPanel = new FixedSizePanel();
                // With a null layout the buttons keep the absolute positions set below, inside the
                // 55x20 panel.
                buttonPanel.setLayout( null );
                this.add( buttonPanel );
                {
                    // All five buttons share one image array and differ only in the start index
                    // passed with it.
                    Image[] buttonImages = ButtonImages.load(true);
                    playButton = new ImageButton( buttonImages, 0 );
                    buttonPanel.add( playButton );
                    playButton.setLocation( 2, 2 );
                    playButton.addActionListener(this);
                    pauseButton = new ImageButton( buttonImages, 4 );
                    buttonPanel.add( pauseButton );
                    // Same position as play; pause starts hidden so that play shows first.
                    pauseButton.setLocation( 2, 2 );
                    pauseButton.addActionListener(this);
                    pauseButton.setVisible( false );
                    stopButton = new ImageButton( buttonImages, 8 );
                    buttonPanel.add( stopButton );
                    stopButton.setLocation( 18, 2 );
                    stopButton.addActionListener(this);
                    soundOnButton = new ImageButton( buttonImages, 12 );
                    buttonPanel.add( soundOnButton );
                    soundOnButton.setLocation( 37, 2 );
                    soundOnButton.addActionListener(this);
                    soundOffButton = new ImageButton( buttonImages, 16 );
                    buttonPanel.add( soundOffButton );
                    // Same position as soundOnButton; updateSoundButtons decides which of the two
                    // shows.
                    soundOffButton.setLocation( 37, 2 );
                    soundOffButton.addActionListener(this);
                }
        } // buildControls

        public final void bind(Transport host, boolean active) {
                // super.bind runs first so that host and active are set before any button exists;
                // each call adds another button panel.
                super.bind(host, active);
                buildControls();
        }

        public final void syncWithGame(){
                // Pulls the current state and mute flag from host so the buttons match it without
                // waiting for a change event.
                applyStateIndex(host.getState());
                updateSoundButtons(host.getMute());
        }
	
	private void onMuteOn(ActionEvent ae){
		host.setMute(true);
	}

	private void onMuteOff(ActionEvent ae){
		host.setMute(false);
	}

        public final PlayerControls createState(){
                // The buttons are synced before the listener is returned, so the listener only has
                // to carry later changes.
                syncWithGame();
                // When isReady is true, each update is posted to the AWT event queue; otherwise it
                // is applied on the thread that delivers it.
                if (isReady()){
                        return new DeferredListener();
                }
                return new DirectListener();
        }
	
	private void onPause(ActionEvent ae){
		try {
			// After pause, the play button is shown blinking with stop enabled, the same layout as
			// state 3; if the host call throws IOException, the buttons stay as they were.
			host.pause();
			showPlayingState();
		} catch (IOException ioe){ }
	}

	private void onPlay(ActionEvent ae){
		try {
			// State 0 starts playback but leaves the buttons for a later state change to update.
			// States 1 and 3 switch to the pause button at once, and state 2 does nothing.
			int state = host.getState();
			if (state == 0){
				host.startPlayback();
			} else if (state == 1){
				host.startPlayback();
				showPausedState();
			} else if (state == 3){
				host.resume();
				showPausedState();
			}
		} catch (IOException ioe){ }
	}

        private void showStoppedState(){
                // Play is enabled only while active is true; stop and pause are both off.
                stopButton.setEnabled(false);
                playButton.setEnabled(active);
                pauseButton.setEnabled(false);
                playButton.setVisible(true);
                pauseButton.setVisible(false);
                playButton.setBlinking(false);
        }

        private void updateSoundButtons(boolean mute){
                // mute true shows soundOffButton and hides soundOnButton; false does the reverse.
                soundOnButton.setVisible(!mute);
                soundOffButton.setVisible(mute);
        }

        private void showPlayingState(){
                stopButton.setEnabled(true);
                playButton.setEnabled(true);
                pauseButton.setEnabled(false);
                playButton.setVisible(true);
                pauseButton.setVisible(false);
                playButton.setBlinking(true);
        }

        public final void update(){
                // Only in state 0 is play re-enabled to follow active; in other states the buttons
                // are left alone.
                if (host.getState() == 0){
                        playButton.setEnabled(active);
                }
        }

        private void showPausedState(){
                stopButton.setEnabled(true);
                playButton.setEnabled(false);
                // When canPause is false, pause keeps its earlier enabled flag, which every other
                // show method sets to false.
                if (host.canPause()){
                        pauseButton.setEnabled(true);
                }
                playButton.setVisible(false);
                pauseButton.setVisible(true);
                playButton.setBlinking(false);
        }

        private void applyStateIndex(int state){
                // Each state maps to one show method: 0 stopped, 1 loading, 2 paused, 3 playing.
                // Any other value leaves the buttons as they are.
                switch (state){
                case 0:
                        showStoppedState();
                        break;

                case 1:
                        showLoadingState();
                        break;

                case 2:
                        showPausedState();
                        break;

                case 3:
                        showPlayingState();
                        break;

                default:
                        break;
                }
        }

        private void showLoadingState(){
                stopButton.setEnabled(false);
                playButton.setEnabled(true);
                pauseButton.setEnabled(false);
                playButton.setVisible(true);
                pauseButton.setVisible(false);
                playButton.setBlinking(false);
        }

	private void onStop(ActionEvent ae){
		try {
			// Stopping shows the same layout as state 1: stop off, play on and not blinking.
			host.stopPlayback();
			showLoadingState();
		} catch (IOException ioe){ }
	}

        private static class FixedSizePanel extends Panel {
                /**
                 * All three size getters return this one object, so FlowLayout gives the panel
                 * exactly 55x20 and the buttons placed at x 2, 18 and 37 fit inside it.
                 */
                public Dimension fixedSize = new Dimension(55,20);

                public final Dimension getMaximumSize(){
                        return fixedSize;
                }

                public final Dimension getMinimumSize(){
                        return fixedSize;
                }

                public final Dimension getPreferredSize(){
                        return fixedSize;
                }
        }
	
	/**
	 * Applies each host callback at once, on whatever thread delivers it.
	 */
	class DirectListener extends AbstractPlayerControls {
                @Override
                public final void stateChanged(int state) {
                        applyState(ActionPanel.this, state);
                }

                @Override
                public final void muteChanged(boolean muted) {
                        applySoundState(ActionPanel.this, muted);
                }

                @Override
                public final void mediaUrlChanged(String mediaUrl) {
                        ActionPanel.this.onReset();
                }
        } // DirectListener

        class DeferredListener extends AbstractPlayerControls {
                @Override
                public final void stateChanged(final int state) {
                        // invokeLater runs the update on the AWT event thread; state is final so
                        // the Runnable can capture it, and queued updates run in the order they
                        // were posted.
                        EventQueue.invokeLater(new Runnable() {
                                public void run() {
                                        applyState(ActionPanel.this, state);
                                }
                        });
                }

                @Override
                public final void muteChanged(final boolean muted) {
                        EventQueue.invokeLater(new Runnable() {
                                public void run() {
                                        applySoundState(ActionPanel.this, muted);
                                }
                        });
                }

                @Override
                public final void mediaUrlChanged(String mediaUrl) {
                        EventQueue.invokeLater(new Runnable() {
                                public void run() {
                                        ActionPanel.this.onReset();
                                }
                        });
                }
        } // DeferredListener
}
