/*
 * Embeds a media player component in an applet page and exposes it to page scripts through the
 * public applet_ and player_ methods. The applet's own run thread shows two splash screens, then
 * tries the configured URLs in order until one opens, and finally sets ready and wakes callers
 * blocked in waitUntilReady. Script calls that change playback are queued in CommandQueue and run
 * one at a time by its worker thread, which calls the synchronized media methods on the applet. In
 * async mode the caller gets a PENDING id, and the result arrives later as a status event.
 * PlayerListener turns player callbacks into canvas changes, end actions, timer events and script
 * events.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * init reads the parameters and wires the player, start launches the command worker and a new open
 * thread, stop sets stopRequested, joins both threads and resets the player, and destroy detaches
 * the listener and restores the defaults.
 */
public final class M4Applet extends Applet implements Runnable {

  /**
   * Pairs a script event name with a media time in milliseconds. Instances are kept in timerEvents
   * and copied into the sorted timerArray.
   */
  private static final class TimerEvent implements Orderable {
    private final String eventName;
    private final long timeMillis;

    public TimerEvent(String eventName, long timeMillis) {
      this.eventName = eventName;
      this.timeMillis = timeMillis;
    }

    public final String getEventName() {
      return eventName;
    }

    public final long getTimeMillis() {
      return timeMillis;
    }

    /**
     * Orders strictly by time, so two events with the same time do not precede each other. o must
     * be a TimerEvent, or the cast throws ClassCastException.
     */
    public final boolean precedes(Orderable o) {
      return (timeMillis < ((TimerEvent) o).timeMillis);
    }
  }

	/**
	 * Serializes script playback commands. Callers append Commands under this queue's monitor, and
	 * a single worker thread takes them in FIFO order and runs the matching applet method. Both
	 * sides use timed waits of 99 ms, so a missed notify or a stop request is noticed within that
	 * interval.
	 */
	private final class CommandQueue implements Runnable {
		/**
		 * One queued request. done and response are guarded by the Command's own monitor because
		 * the worker writes them while the submitter polls them.
		 */
		private final class Command {
			private final int    type;
			private final boolean async;
			/**
			 * Sequence number from nextId, shown in the PENDING, OK and ERROR texts.
			 */
			private       long   id;
			private       String argument;
			/**
			 * Millisecond value for seek and step. argument holds the URL for openPlay.
			 */
			private       long     longArgument;
			private       boolean  done;
			private		  String   response;

			public Command(int t, boolean asyncFlag, long i) {
				type = t;
				id   = i;
				async = asyncFlag;
				// Async submitters get this placeholder back immediately. The final OK/ERROR text
				// reaches the script later through eventHandler.fireStatusEvent.
				response = "PENDING : " + id;
			}

			public Command(int t, boolean asyncFlag, long i, long arg) {
				this(t, asyncFlag, i);
                longArgument = arg;
			}

            public Command(int t, boolean asyncFlag, long i, String arg) {
                this(t, asyncFlag, i);
                argument = arg;
            }

			public final int getType() {
				return type;
			}

			public synchronized final String getResponse() {
				return response;
			}

			public final boolean isAsync() {
				return async;
			}

			public final long getId() {
				return id;
			}

			public final String getArgument() {
				return argument;
			}

			public final long getLongArgument() {
				return longArgument;
			}

			public synchronized final boolean isDone() {
				return done;
			}

			/**
			 * Synchronous callers get the raw result back. Async callers get "OK : id" for an
			 * empty result or "ERROR : id : msg" otherwise. resp must not be null in async mode.
			 */
			public synchronized final void complete(String resp) {
				if (!async)
					response = resp;
				else {
					if (resp.length() == 0) {
						response = "OK : " + getId();
					} else {
						// For id 7 and the message timeout, the async response is "ERROR : 7 :
						// timeout".
						response = "ERROR : " + getId() + " : " + resp;
					}
				}
				done = true;
			}
        }

		/**
		 * Null until startWorker runs and again after stopWorker, so startWorker can tell whether
		 * a worker exists.
		 */
		private       Thread                 worker;
        private final Vector                 queue = new Vector();
        /**
         * Pre-incremented by nextId, so the first command gets id 1.
         */
        private       long                   requestCounter;
        /**
         * Read by the worker in run outside this monitor, hence volatile.
         */
        private volatile boolean             stopped;

        /**
         * Each wrapper fixes a type code that run's switch maps to one applet method: 1 openMedia,
         * 2 openUrl, 3 stopMedia, 4 startMedia, 5 stopPlayback, 6 pauseMedia, 7 playMedia, 8
         * applyState, 9 seekMedia, 10 stepMedia. The async flag is read from jsCmdModeAsync when
         * the command is created, so a mode change affects only later commands.
         */
        public final synchronized String close() {
			return sendCommand(3);
		}

        public final synchronized String open() {
			return sendCommand(1);
		}

        public final synchronized String openPlay(String url) {
            return submitAndWait(new Command(2, jsCmdModeAsync, nextId(), url));
        }

		public final synchronized String pause() {
			return sendCommand(6);
		}

		public final synchronized String resume() {
			return sendCommand(7);
		}

		public final synchronized String seek(long t) {
			return submitAndWait(new Command(9, jsCmdModeAsync, nextId(), t));
		}

		/**
		 * Shared path for the commands that take no argument.
		 */
		private synchronized final String sendCommand(int t) {
			return submitAndWait(new Command(t, jsCmdModeAsync, nextId()));
		}

		public final synchronized String start() {
			return sendCommand(4);
		}

		public final synchronized String step(long t) {
			return submitAndWait(new Command(10, jsCmdModeAsync, nextId(), t));
		}

		public final synchronized String stop() {
			return sendCommand(5);
		}

		public final synchronized String triggerPause() {
			return sendCommand(8);
		}

        private synchronized final long nextId() {
		    return ++requestCounter;
        }

        /**
         * Blocks until a command is queued or stopped is set. Once stopped it returns null even if
         * commands remain, leaving them to the drain loop at the end of run.
         */
        public synchronized final Command nextCommand() {
			while (queue.size() == 0 && !stopped) {
				try {
					wait(99L);
				} catch (InterruptedException _ex) {}
			}
			if (!stopped) {
				Command cmd = (Command) queue.firstElement();
				queue.removeElementAt(0);
				return cmd;
			} else
				return null;
        }

		/**
		 * Enqueues the command and wakes the worker. A synchronous caller then polls isDone in 99
		 * ms waits, and wait releases this monitor so the worker's nextCommand and completeCommand
		 * can run meanwhile. An async caller returns at once with the PENDING placeholder set by
		 * the Command constructor.
		 */
		public synchronized final String submitAndWait(Command cmd) {
            queue.addElement(cmd);
            notifyAll();

            if (!cmd.isAsync())
				while (!cmd.isDone())
					try {
						wait(99L);
                    } catch (InterruptedException _ex) {}

			return cmd.getResponse();
        }

        /**
         * Marks the command done and wakes pollers in submitAndWait. Async commands also get their
         * OK or ERROR text forwarded as a status event, while sync callers read the raw text from
         * the return value.
         */
        public synchronized final void completeCommand(Command cmd, String response) {
			cmd.complete(response);
			notifyAll();
			if (cmd.isAsync() && eventHandler != null) {
				eventHandler.fireStatusEvent(cmd.getResponse());
			}
        }

        /**
         * Takes commands one at a time, so applet media methods started from this queue never
         * overlap each other.
         */
        public final void run() {
            while (!stopped) {
                Command cmd = nextCommand();
                if (cmd != null) {
					String result = null;
                    try {
                        switch (cmd.getType()) {
                            case 1:
                                result = openMediaFor(M4Applet.this);
                                break;

                            case 2:
                                result = openUrlFor(M4Applet.this, cmd.getArgument());
                                break;

                            case 3:
                                result = stopMediaFor(M4Applet.this);
                                break;

                            case 4:
                                result = startMediaFor(M4Applet.this);
                                break;

						    case 5:
							    result = stopPlaybackFor(M4Applet.this);
							    break;


						    case 6:
							    result = pauseMediaFor(M4Applet.this);
							    break;

						    case 7:
							    result = playMediaFor(M4Applet.this);
							    break;

							case 8:
								result = applyStateFor(M4Applet.this);
								break;

							case 9:
								result = seekMediaFor(M4Applet.this, cmd.getLongArgument());
								break;

							case 10:
								result = stepMediaFor(M4Applet.this, cmd.getLongArgument());
								break;

						    default:
							    break;
                        }
                    } catch (Exception e) {
						// An exception's message becomes the result, so a sync caller gets it as
						// the return value and an async caller sees it inside an ERROR status.
						result = e.getMessage();
                    }
					completeCommand(cmd, result);
                }
            }

			// Completes whatever was still queued after the loop stopped as an error, so that no
			// synchronous caller waits forever on isDone.
			while (queue.size() > 0) {
				Command cmd = (Command) queue.firstElement();
				queue.removeElementAt(0);
				completeCommand(cmd, "Stopped before run");
			}
        }

		/**
		 * Does nothing while a worker reference exists. stopWorker clears it, so start after stop
		 * creates a fresh thread.
		 */
		public synchronized final void startWorker() {
			if (worker == null) {
                stopped = false;
                worker = new Thread(this);
                worker.start();
            }
		}

		/**
		 * Not synchronized because it joins the worker, and the worker still needs this monitor in
		 * nextCommand and completeCommand to finish. Holding the monitor here would block the join
		 * indefinitely. Joining in 49 ms slices keeps retrying through interrupts.
		 */
		public final void stopWorker() {
			stopped = true;
			if (worker != null) {
				while (worker.isAlive()) {
					try {
						worker.join(49L);
					} catch (InterruptedException _ex) {}
				}
			}
			worker = null;
			synchronized (this) {
				// Drops anything left over. The queue is normally already empty, because run
				// drains it before exiting.
				queue.removeAllElements();
			}
		}
	}

	/**
	 * Receives player callbacks and relays them. State changes drive canvas insertion, end
	 * handling and timer resets. Control changes become script control events in the form NAME
	 * value.
	 */
	private final class PlayerListener extends AbstractPlayerControls {

        public PlayerListener() {
          // lastState starts at 0, so the first state report cannot look like an end of play.
          applet = M4Applet.this;
          lastState = 0;
        }

		public final void stateChanged(int state) {
			// When the player reaches state 2 with a canvas wanted but not yet added, the
			// insertion runs on a separate thread, so this callback does not wait on the applet's
			// monitor. showCanvasWhenPlaying repeats the check under that monitor.
			if (state == 2 && isShowCanvas(M4Applet.this) &&
					!isCanvasAdded(M4Applet.this)) {
				(new Thread() {
              private final PlayerListener listener;

              {
                listener = PlayerListener.this;
              }

              public final void run() {
						showCanvasFor(listener.applet);
					}
				}).start();
			}
			// A move to state 1 from state 2 or 3 triggers the configured end actions. This
			// comparison must use lastState before it is overwritten below.
			if (state == 1
					&& (lastState == 3
							|| lastState == 2)) {
				handleEndFor(M4Applet.this);
			}
			lastState = state;
			// Rewinding the timer index on states 0 and 1 lets timer events fire again on the next
			// play-through.
			if (state == 1 || state == 0) {
				resetTimerStateFor(M4Applet.this);
			}
			if (eventHandler != null) {
				eventHandler.fireStateEvent(getPlayer(M4Applet.this).getStateName());
			}
		}

		public final void mirroringXChanged(boolean mirrored) {
			if (eventHandler != null) {
				eventHandler.fireControlEvent("MIRRORX " + mirrored);
			}
		}

		public final void mirroringYChanged(boolean mirrored) {
			if (eventHandler != null) {
				eventHandler.fireControlEvent("MIRRORY " + mirrored);
			}
        }

		public final void muteChanged(boolean mute) {
			if (eventHandler != null) {
				eventHandler.fireControlEvent("MUTE " + mute);
			}
		}

        /**
         * Handles a play request that arrives before media is open. Unless the applet is stopping
         * or an open thread is still alive, pendingStart makes run open the media even with
         * autoOpen false, and makes openSource start it even with autoStart false. startWorker is
         * called from a new thread, so this callback never waits on the applet's monitor.
         */
        public final void playRequestedWhileClosed() {
			Thread thr = getThread(M4Applet.this);
			if (!isStopRequested(M4Applet.this) && (thr == null || thr != null && !thr.isAlive())) {
				setPendingStart(M4Applet.this, true);
				(new Thread() {
					private final PlayerListener listener;
					{
						listener = PlayerListener.this;
					}

					public final void run() {
						triggerStartWorker(listener.applet);
					}

				}).start();
			}
        }

		/**
		 * Timer events fire only while the last reported state is neither 0 nor 1.
		 */
		public final void timeChanged(long t) {
			if (lastState != 1 && lastState != 0) {
				fireTimerEventsFor(M4Applet.this, t);
			}
		}

		/**
		 * With autoSize, the player takes the scene size and the applet adds the control panel's
		 * height. A 320x240 scene with a 30-pixel panel makes the applet 320x270. PREFERSIZE then
		 * carries the adjusted height 270, while without autoSize it carries the raw 240.
		 */
		public final void sceneSizeChanged(int w, int h) {
			if (isAutoSize(M4Applet.this) && w > 0 && h > 0) {
				getPlayer(M4Applet.this).setSize(w, h);
				if (getControlPanel(M4Applet.this) != null) {
					h += getControlPanel(M4Applet.this).getSize().height;
				}
				resize(w, h);
				validate();
			}
			if (eventHandler != null) {
				eventHandler.fireControlEvent("PREFERSIZE " + w + " " + h);
			}
		}

		public final void scalingChanged(boolean scaling) {
			if (eventHandler != null) {
				eventHandler.fireControlEvent("SCALING " + scaling);
			}
		}

		public final void speedChanged(double speed) {
			if (eventHandler != null) {
              eventHandler.fireControlEvent("SPEED " + speed);
			}
		}

		public final void speedScalingChanged(boolean speedScaling) {
			if (eventHandler != null) {
				eventHandler.fireControlEvent("SPEEDSCALING " + speedScaling);
			}
		}

      public final void mediaUrlChanged(String url) {
			if (eventHandler != null) {
              eventHandler.fireControlEvent("URL " + url);
			}
      }

		/**
		 * true is reported as pixel, false as meter.
		 */
		public final void metricsChanged(boolean pixel) {
			if (eventHandler != null) {
              eventHandler.fireControlEvent("METRICS " + (pixel? "pixel":"meter"));
			}
		}

		public final void volumeChanged(double volume) {
			if (eventHandler != null) {
              eventHandler.fireControlEvent("VOLUME " + volume);
			}
		}

		/**
		 * A scene anchor to a web page is shown by the host.
		 */
		public final void openDocument(String url) {
			// A malformed URL is ignored, and no document is shown.
			try {
				getAppletContext().showDocument(new URL(url));
			} catch (MalformedURLException _ex) {}
		}

      /**
       * Outer instance, read by the anonymous threads through listener.applet.
       */
      private final M4Applet applet;
      /**
       * Last state passed to stateChanged. It also gates timeChanged.
       */
      private int lastState;
	}

	/**
	 * Field initializers have already run, so resetState finds mediaUrls and timerEvents
	 * allocated. The player is created here with no listener; init registers one later.
	 */
	public M4Applet() {
		resetState();
		setLayout(new BorderLayout());
		player = TransportFactory.create();
		((Component) player).setBackground(Color.black);
		commandQueue = new CommandQueue();
		// Any Throwable from creating the bridge, including a class-loading error, leaves
		// eventHandler null. Every event path checks for null before firing.
		try {
			eventHandler = new ScriptBridge();
			eventHandler.setApplet(this);
		} catch (Throwable e) {
			// the scripting bridge is optional
		}
	}

	/**
	 * Every media method opens with recordError(null), which clears the previous error text and
	 * returns an empty string, so a method that meets no failure reports an empty result. On a
	 * close failure the player is reset before the error is recorded. The finally block removes
	 * the canvas from the layout in both cases.
	 */
	private final synchronized String stopMedia() {
		String error = recordError(null);
		try {
			player.close();
		} catch (Exception e) {
			player.reset();
			error = recordError(e);
		} finally {
			if (canvasAdded) {
				remove((Component) player);
				canvasAdded = false;
				validate();
              repaintNow();
			}
		}
		return error;
    }

	/**
	 * Opens the first URL without starting playback. A null first URL is reported as the text of a
	 * NullPointerException.
	 */
	private synchronized final String openMedia() {
		String error = recordError(null);
		if (mediaUrls[0] != null) {
			try {
				player.reset();
				player.open(mediaUrls[0]);
			} catch (Exception e) {
				error = recordError(e);
			}

		} else {
			error = recordError(new NullPointerException());
		}
      repaintNow();
		return error;
	}

	/**
	 * Replaces slot 0 and re-resolves all slots before opening. Unlike run, it tries no
	 * alternative URLs. The canvas is added before startPlayback; on failure it is removed again
	 * and the player reset, so a failed open leaves no canvas in the layout.
	 */
	private final synchronized String openUrl(String url) {
		String error = recordError(null);
		try {
			player.reset();
			mediaUrls[0] = url;
			resolveUrls();
			updateControlPanelState();
			player.open(mediaUrls[0]);
			if (showCanvas && !canvasAdded) {
				add("Center", (Component) player);
				canvasAdded = true;
				validate();
			}
			player.startPlayback();
		} catch (Exception e) {
			if (canvasAdded) {
				remove((Component) player);
				canvasAdded = false;
				validate();
			}
			player.reset();
			error = recordError(e);
		}
		return error;
	}

	/**
	 * Pauses only from state 2 and leaves other states alone. An IllegalStateException counts as
	 * success and returns the cleared, empty error.
	 */
	private final synchronized String pauseMedia() {
		String error = recordError(null);
		try {
			int state = player.getState();
			if (state == 2) {
				player.pause();
			}
		} catch (IllegalStateException _ex) {
			return error;
		} catch (Exception e) {
			error = recordError(e);
		}
		return error;
	}

	/**
	 * Resumes only from state 3. As in the other media methods, an IllegalStateException is
	 * swallowed and yields an empty result.
	 */
	private final synchronized String playMedia() {
		String error = recordError(null);
		try {
			int state = player.getState();
			if (state == 3) {
				player.resume();
			}
		} catch (IllegalStateException _ex) {
		} catch (Exception e) {
			error = recordError(e);
		}
		return error;
	}

	/**
	 * Seeking is skipped in state 0.
	 */
	private final synchronized String seekMedia(long t) {
		String error = recordError(null);
		try {
			if (player.getState() != 0) {
				player.seek(t);
			}
		} catch (IllegalStateException _ex) {
		} catch (Exception e) {
			error = recordError(e);
		}
		return error;
	}

	/**
	 * In state 1 it adds the canvas when wanted and starts playback, and in state 3 it resumes.
	 * Any other state returns an empty result without acting.
	 */
	private final synchronized String startMedia() {
		String error = recordError(null);
		try {
			switch (player.getState()) {
			case 1:
				if (showCanvas && !canvasAdded) {
					add("Center", (Component) player);
					canvasAdded = true;
					validate();
				}
				player.startPlayback();
				break;

			case 3:
				player.resume();
				break;

			default:
				break;
			}
		} catch (IllegalStateException _ex) {
		} catch (Exception e) {
			error = recordError(e);
		}
		return error;
	}

	/**
	 * Steps in any state and leaves it to the player to reject unusable states. An
	 * IllegalStateException from the player is treated as success.
	 */
	private final synchronized String stepMedia(long t) {
		String error = recordError(null);
		try {
			player.step(t);
		} catch (IllegalStateException _ex) {
		} catch (Exception e) {
			error = recordError(e);
		}
		return error;
	}

	/**
	 * Skipped in state 0. Unlike stopMedia, it neither closes the media nor removes the canvas.
	 */
	private final synchronized String stopPlayback() {
		String error = recordError(null);
		try {
			if (player.getState() != 0) {
				player.stopPlayback();
			}
		} catch (IllegalStateException _ex) {
		} catch (Exception e) {
			error = recordError(e);
		}
		return error;
	}

	/**
	 * Acts on the current state: state 1 starts, state 2 pauses, state 3 resumes, and other states
	 * do nothing.
	 */
	private final synchronized String applyState() {
		String error = recordError(null);
		try {
			switch (player.getState()) {
			case 1:
				if (showCanvas && !canvasAdded) {
					add("Center", (Component) player);
					canvasAdded = true;
					validate();
				}
				player.startPlayback();
				break;

			case 2:
				player.pause();
				break;

			case 3:
				player.resume();
				break;

			default:
				break;
			}
		} catch (IllegalStateException _ex) {} catch (Exception e) {
			error = recordError(e);
		}
		return error;
	}

	/**
	 * PlayerListener and CommandQueue call these static helpers, passing the outer instance, to
	 * reach the applet's private fields and methods.
	 */
	private static boolean isAutoSize(M4Applet applet) {
		return applet.autoSize;
	}

	private static Transport getPlayer(M4Applet applet) {
		return applet.player;
	}

	private static ViewPanel getControlPanel(M4Applet applet) {
		return applet.controlPanel;
	}

	private static boolean isShowCanvas(M4Applet applet) {
		return applet.showCanvas;
	}

	private static boolean isCanvasAdded(M4Applet applet) {
		return applet.canvasAdded;
	}

	private static String openMediaFor(M4Applet applet) {
		return applet.openMedia();
	}

	private static Thread getThread(M4Applet applet) {
		return applet.worker;
	}

	private static boolean isStopRequested(M4Applet applet) {
		return applet.stopRequested;
	}

	private static void setPendingStart(M4Applet m4applet, boolean flag) {
		m4applet.pendingStart = flag;
	}

	private static void triggerStartWorker(M4Applet applet) {
		applet.startWorker();
	}

	private static String openUrlFor(M4Applet applet, String url) {
		return applet.openUrl(url);
	}

	private static String stopMediaFor(M4Applet applet) {
		return applet.stopMedia();
	}

	private static String startMediaFor(M4Applet applet) {
		return applet.startMedia();
	}

	private static String stopPlaybackFor(M4Applet applet) {
		return applet.stopPlayback();
	}

	private static String pauseMediaFor(M4Applet applet) {
		return applet.pauseMedia();
	}

	private static String playMediaFor(M4Applet applet) {
		return applet.playMedia();
	}

	private static String applyStateFor(M4Applet applet) {
		return applet.applyState();
	}

	private static String seekMediaFor(M4Applet applet, long t) {
		return applet.seekMedia(t);
	}

	private static String stepMediaFor(M4Applet applet, long t) {
		return applet.stepMedia(t);
	}

	private static void showCanvasFor(M4Applet applet) {
		applet.showCanvasWhenPlaying();
	}

	private static void handleEndFor(M4Applet applet) {
		applet.handleEnd();
	}

	private static void resetTimerStateFor(M4Applet applet) {
		applet.resetTimerState();
	}

	private static void fireTimerEventsFor(M4Applet applet, long t) {
		applet.fireTimerEvents(t);
	}

    /**
     * Rechecks the state and flags under the applet's monitor, because they may have changed
     * between the listener's check and this thread getting the lock.
     */
    private final synchronized void showCanvasWhenPlaying() {
		if (player.getState() == 2
				&& showCanvas && !canvasAdded) {
			add("Center", (Component) player);
			canvasAdded = true;
			validate();
		}
    }

    /**
     * Appends the event, rebuilds timerArray from the whole Vector on every call, then sorts it. A
     * time that Long.parseLong rejects drops the event silently. The timerEvents lock is nested
     * inside the applet monitor; fireTimerEvents takes only the timerEvents lock.
     */
    public final synchronized void applet_addTimerEvent(String s, String s1) {
        synchronized (timerEvents) {
          try {
            long l = Long.parseLong(s1);
            timerEvents.addElement(new TimerEvent(s, l));
            timerArray = new TimerEvent[timerEvents.size()];
            int i = 0;
            for (; i < timerArray.length; i++) {
              timerArray[i] = (TimerEvent) timerEvents.elementAt(i);
            }
            ShellSorter.sort(timerArray, timerArray.length);
            // If events were already passed, the index is recomputed to skip every event at or
            // before currentTime, so none fires twice. Say the events are at 1000 and 3000,
            // currentTime is 2000 and the index is 1. Adding 500 gives 500, 1000, 3000 and index
            // 2, so 500 does not fire. When the index is 0, an added event at or before
            // currentTime fires on the next time update.
            if (timerIndex != 0) {
              timerIndex = 0;
              if (timerArray != null) {
                for (; timerIndex < timerArray.length && timerArray[timerIndex].getTimeMillis() <= currentTime; timerIndex++);
              }
            }
          } catch (NumberFormatException _ex) {}
        }
    }

    /**
     * A null name, as set by applyControlPanel for none, is reported as "none".
     */
    public final synchronized String applet_getControlPanel() {
		return controlPanelName != null? controlPanelName: "none";
	}

	public final synchronized String applet_getImage() {
		return imageUrl;
	}

    public final synchronized String applet_getImageBGColor() {
		return imageBgColorSpec;
	}

	public final synchronized String applet_getImageDraw() {
		return imageDrawSpec;
	}

	public final synchronized String applet_getPanelBGColor() {
		return panelBgColorSpec;
	}

	public final synchronized boolean applet_getShowCanvas() {
		return showCanvas;
	}

    /**
     * Unsynchronized read of the volatile flag, so scripts can poll without waiting for the
     * applet's monitor.
     */
    public final boolean applet_isReady() {
		return ready;
	}

    /**
     * Clears all events and rewinds the index and time. resetState also calls it, from the
     * constructor and from destroy.
     */
    public final synchronized void applet_resetTimerEvents() {
      synchronized (timerEvents) {
        timerEvents.removeAllElements();
        timerArray = null;
        resetTimerState();
      }
    }

    public final synchronized boolean applet_setControlEventFunction(String s) {
		if (eventHandler != null) {
			return eventHandler.setControlEventFunction(s);
        } else {
			return false;
		}
	}

    /**
     * Waits for the open thread, then replaces the panel. waitUntilReady returns false after a
     * stop, and the change is then dropped.
     */
    public final synchronized void applet_setControlPanel(String s) {
		if (waitUntilReady(false)) {
              applyControlPanel(s);
              refreshControlPanel();
		}
    }

    public final synchronized boolean applet_setEventObjectByName(String s) {
		if (eventHandler != null) {
			return eventHandler.setEventObject(s);
        } else {
			return false;
		}
	}

    public final synchronized void applet_setImage(String s) {
		if (waitUntilReady(false)) {
			loadImage(s);
			repaintNow();
		}
	}

    public final synchronized void applet_setImageBGColor(String s) {
		if (waitUntilReady(false)) {
			applyImageBgColor(s);
            repaintNow();
		}
    }

	public final synchronized void applet_setImageDraw(String s) {
		if (waitUntilReady(false)) {
			applyImageDraw(s);
            repaintNow();
		}
	}

    /**
     * Returns the previous mode. Commands already queued keep the mode they were created with.
     */
    public final synchronized boolean applet_setJsCmdModeAsync(boolean flag) {
		boolean flag2 = jsCmdModeAsync;
		jsCmdModeAsync = flag;
		return flag2;
    }

    /**
     * Unlike the image setters it does not repaint, because applyPanelBgColor sets the panel
     * background directly.
     */
    public final synchronized void applet_setPanelGColor(String s) {
		if (waitUntilReady(false)) {
			applyPanelBgColor(s);
		}
	}

	/**
	 * Turning the canvas on adds it only when the player state is above 1. Otherwise it is added
	 * later by an open or start path or by the state-2 callback. Turning it off removes the canvas
	 * and repaints the area behind it.
	 */
	public final synchronized void applet_setShowCanvas(boolean flag) {
		if (flag != showCanvas) {
			showCanvas = flag;
			if (showCanvas) {
				if (!canvasAdded && player.getState() > 1) {
					add("Center", (Component) player);
					canvasAdded = true;
					validate();
				}
			} else if (canvasAdded) {
              remove((Component) player);
              canvasAdded = false;
				validate();
				repaintNow();
			}
		}
	}

    public final synchronized boolean applet_setStateEventFunction(String s) {
		if (eventHandler != null) {
			return eventHandler.setStateEventFunction(s);
        } else {
			return false;
		}
	}

    public final synchronized boolean applet_setStatusEventFunction(String s) {
		if (eventHandler != null) {
			return eventHandler.setStatusEventFunction(s);
        } else {
			return false;
		}
	}

    public final synchronized boolean applet_setTimerEventFunction(String s) {
		if (eventHandler != null) {
			return eventHandler.setTimerEventFunction(s);
        } else {
			return false;
		}
	}

	public final synchronized boolean applet_waitUntilIsReady() {
		return waitUntilReady(false);
    }

    /**
     * Tears down any current panel before building the one named by controlPanelName through
     * PlayerFactory, whose null result is tolerated. The old panel is detached after removal, and
     * the new one is attached after it is added. The new panel is activated when media is not
     * auto-opened and the open thread has finished. A repaint follows only if the layout changed.
     */
    private final void refreshControlPanel() {
		boolean flag = false;
		if (controlPanel != null) {
          remove(controlPanel);
          controlPanel.detach();
          controlPanel = null;
			validate();
			flag = true;
		}

		if (controlPanelName != null) {
          this.controlPanel = PlayerFactory.create(controlPanelName,
              player);
          if (controlPanel != null) {
            if (panelBgColor != null) {
				controlPanel.setBackground(panelBgColor);
            }

            add("South", controlPanel);
            validate();
            flag = true;
            controlPanel.attach();
			       if (!autoOpen && ready) {
                controlPanel.swapActive(true);
            }
          }
		}

		if (flag) {
			repaintNow();
		}
	}


	/**
	 * Records the time and fires, in order, every event at or below it, moving timerIndex past
	 * them so each fires once per play-through. With events at 1000, 2000 and 5000 and a time of
	 * 2500, the first two fire and the index stops at 2. Without an event handler nothing is
	 * recorded, and currentTime keeps its old value.
	 */
	private final void fireTimerEvents(long l) {
		if (eventHandler != null) {
	        synchronized (timerEvents) {
	          currentTime = l;
	          if (timerArray != null && timerIndex < timerArray.length) {
	            for (; timerIndex < timerArray.length && timerArray[timerIndex].getTimeMillis() <= currentTime; timerIndex++) {
	              eventHandler.fireTimerEvent(timerArray[timerIndex].getEventName());
	            }
	          }
	        }
		}
	}

	/**
	 * Applies the same rules as resolveUrls to the single image URL.
	 */
	private final synchronized void resolveImageUrl() {
		String basePath = getBaseDirectory();
		if (imageUrl != null && imageUrl.indexOf("://") == -1) {
			if (!isAbsolutePath(imageUrl)) {
				imageUrl = new StringBuffer(String.valueOf(basePath)).append(imageUrl).toString();
			}
			else if (imageUrl.startsWith("/") || imageUrl.startsWith("\\")) {
				try {
					URL url = useCodeBase ? getCodeBase() : getDocumentBase();
					URL url1 = new URL(url, imageUrl);
					imageUrl = url1.toExternalForm();
				} catch (Exception _ex) {}
			}
		}
	}

	/**
	 * Rewrites each slot in place. A string containing :// is kept. A relative path such as
	 * clip.mp4 gets the base directory prepended. A path starting with a slash or backslash is
	 * resolved against the code or document base, and kept as it was if that throws. A
	 * drive-letter path such as C:\clip.mp4 is kept. hasUrl afterwards tells only whether slot 0
	 * is set.
	 */
	private final synchronized void resolveUrls() {
		hasUrl = false;
		String basePath = getBaseDirectory();
		for (int ndx = 0; ndx < mediaUrls.length; ndx++) {
			String urlStr = mediaUrls[ndx];
			if (urlStr != null && urlStr.indexOf("://") == -1) {
				if (!isAbsolutePath(urlStr)) {
					mediaUrls[ndx] = new StringBuffer(String.valueOf(basePath)).append(urlStr).toString();
                }
				else {
					if (urlStr.startsWith("/") || urlStr.startsWith("\\")) {
						try {
							URL base = useCodeBase ? getCodeBase() : getDocumentBase();
							URL url = new URL(base, urlStr);
							mediaUrls[ndx] = url.toExternalForm();
                        } catch (Exception _ex) { }
					}
				}

			}
		}
        hasUrl = mediaUrls[0] != null;
    }

	/**
	 * Detaches the listener from the player, then restores the constructor defaults.
	 */
	public final void destroy() {
		player.removeListener(playerListener);
		resetState();
    }

	/**
	 * Runs the end actions configured by endtoPlay and endtoURL. The applet named by endPlay is
	 * looked up on the same page and started through its own command queue, but only if it is in
	 * state 1. A non-empty result is logged.
	 */
	private final void handleEnd() {
		if (endPlay != null) {
			M4Applet applet = (M4Applet) getAppletContext().getApplet(endPlay);
			if (applet != null && applet.player_getState() == 1) {
				String result = applet.player_start();
				if (result.length() > 0) {
					System.out.println("M4Applet("
                    + getName() + ") failed to start applet "
					+ "\"" + endPlay + "\" due to " + result);
				}
			}
		}

		if (endUrl != null) {
			if (endTarget == null) {
				// Without a target the document replaces the current page; with one it goes to the
				// named frame or window.
				getAppletContext().showDocument(endUrl);
			} else {
				getAppletContext().showDocument(endUrl, endTarget);
			}
		}
    }

    /**
     * Splits milliseconds into minutes, seconds and 40 ms units, each printed with at least two
     * digits. For 125080 ms this gives minutes 2, then seconds 5 from the remaining 5080, then
     * units 2 from the remaining 80, so the result is "02:05:02". Integer division already
     * truncates, so the floor calls do not change the values.
     */
    private static final String formatTime(long millis) {
        long minutes = Math.round(Math.floor(millis / 60000L));
        long seconds = Math.round(Math.floor((millis - (minutes * 1000L * 60L)) / 1000L));
        long frames = Math.round(Math.floor((millis - (minutes * 1000L * 60L) - (seconds * 1000L)) / 40L));
        return new StringBuffer(String.valueOf(twoDigits.format(minutes))).append(":").append(
			twoDigits.format(seconds)).append(":")
					.append(twoDigits.format(frames)).toString();
    }

    public final String getAppletInfo() {
      return "Acme Toolkit for MPEG-4 Multimedia Applet Player\nVersion 1.3.0 Build 200612041632\n\u00a9 Copyright Acme Corp. 1998, 2006\nLicensed Materials - Property of Acme \u00ae - All Rights Reserved.";
    }

    /**
     * Returns the code base or document base up to and including its last slash, so a base ending
     * in /media/page.html yields the part ending in /media/. With no base it returns the empty
     * string. A string without a slash is returned whole.
     */
    private final String getBaseDirectory() {
      URL base = null;
      String basePath = null;
		base = useCodeBase ? getCodeBase() : getDocumentBase();
		if (base != null) {
			basePath = base.toExternalForm();
        }
        if (basePath == null) {
			basePath = "";
        }
        int ndx = basePath.lastIndexOf("/");
        if (ndx != -1) {
			basePath = basePath.substring(0, ndx + 1);
        }
        return basePath;
    }

	/**
	 * Reads every parameter before the player is configured and the listener attached, so the
	 * listener is registered against the final settings. Splash sizes come from Image.getWidth and
	 * getHeight, which return -1 while the size is not yet known.
	 */
	public final synchronized void init() {
        String param = null;

		splashWidth = splashImage.getWidth(null);
		splashHeight = splashImage.getHeight(null);

        param = getParameter("url");
        // Slot 0 comes from url.
        mediaUrls[0] = param;

        param = getParameter("urlBase");
        if (param != null && param.equalsIgnoreCase("codebase")) {
          useCodeBase = true;
        }

        // Slots 1 to 9 come from alt1 to alt9. resolveUrls runs only after urlBase is read,
        // because urlBase decides which base is used for relative paths.
        for (int count = 1; count < mediaUrls.length; count++) {
          param = new StringBuffer("alt").append(count).toString();
          mediaUrls[count] = getParameter(param);
        }

        resolveUrls();

        param = getParameter("img");
        loadImage(param);

        param = getParameter("imgDraw");
        applyImageDraw(param);

        param = getParameter("imgBGColor");
        applyImageBgColor(param);

        param = getParameter("panel");
        applyControlPanel(param);

        param = getParameter("panelBGColor");
        applyPanelBgColor(param);

        // panelParm0 to panelParm8 fill the nine slots.
        for (int count = 0; count < panelParams.length; count++) {
          param = new StringBuffer("panelParm").append(count).toString();
          panelParams[count] = getParameter(param);
        }

        // Each boolean parameter only switches away from its default, compared without case. Any
        // other value keeps the default.
        param = getParameter("showCanvas");
        if (param != null && param.equalsIgnoreCase("false")) {
			showCanvas = false;
        }

        param = getParameter("autoOpen");
        if (param != null && param.equalsIgnoreCase("false")) {
			autoOpen = false;
        }

        param = getParameter("autoStart");
        if (param != null && param.equalsIgnoreCase("false")) {
			autoStart = false;
        }

		param = getParameter("autoSize");
		if (param != null && param.equalsIgnoreCase("true")) {
			autoSize = true;
		}

		param = getParameter("scaling");
		if (param != null && param.equalsIgnoreCase("true")) {
			scaling = true;
		}

		param = getParameter("speedScaling");
		if (param != null && param.equalsIgnoreCase("true")) {
			speedScaling = true;
		}

		param = getParameter("mirrorX");
		if (param != null && param.equalsIgnoreCase("true")) {
			mirrorX = true;
		}

		param = getParameter("mirrorY");
		if (param != null && param.equalsIgnoreCase("true")) {
			mirrorY = true;
		}

		// Unknown values keep the current setting. The code is passed to player.setEndAction
		// below.
		param = getParameter("atDuration");
		if (param != null) {
			if (param.equalsIgnoreCase("continue")) {
				atDuration = 0;
            } else if (param.equalsIgnoreCase("stop")) {
				atDuration = 1;
            } else if (param.equalsIgnoreCase("repeat")) {
				atDuration = 2;
			}
		}

		// Maps the five names to 0 to 4; unknown values keep the current mode. The mode goes to
		// player.setRTSPMode below.
		param = getParameter("rtspMode");
		if (param != null) {
			if (param.equalsIgnoreCase("auto")) {
				rtspMode = 0;
            } else if (param.equalsIgnoreCase("udp")) {
				rtspMode = 1;
            } else if (param.equalsIgnoreCase("tcpinterleave")) {
				rtspMode = 2;
            } else if (param.equalsIgnoreCase("httptunnel")) {
				rtspMode = 3;
            } else if (param.equalsIgnoreCase("tcpinterleaveudp")) {
				rtspMode = 4;
			}
		}

		param = getParameter("jsCmdModeAsync");
		if (param != null && param.equalsIgnoreCase("true")) {
			jsCmdModeAsync = true;
		}

		// Resolved against the document base. A malformed value is logged, and endUrl stays null.
		param = getParameter("endtoURL");
		try {
			if (param != null) {
				endUrl = new URL(getDocumentBase(), param);
			}
        } catch (MalformedURLException _ex) {
			System.out.println("Bad endtoURL: " + param);
        }

		endTarget 			= getParameter("endtoTarget");
		endPlay 				= getParameter("endtoPlay");

      // Reads timerEvent1, timerEvent2 and so on, at most 998 of them, and stops at the first
      // missing one. Each value has the form time;name, so 5000;intro adds event intro at 5000 ms.
      for (int count = 1; count < 999; count++) {
        String timerEventName = null;
        timerEventName = new StringBuffer("timerEvent").append(count).toString();
        param = getParameter(timerEventName);
        if (param == null) {
          break;
        }
        int ndx = param.indexOf(';');
        // A value without a semicolon, ending in one, or with an empty part after trimming is
        // skipped, and the scan goes on.
        if (ndx != -1 && ndx != param.length() - 1) {
          String time = param.substring(0, ndx).trim();
          String name = param.substring(ndx + 1).trim();
          if (time.length() != 0 && name.length() != 0) {
            applet_addTimerEvent(name, time);
          }
        }
      }

		// The listener is registered only now, after all configuration fields are set.
		playerListener = new PlayerListener();
		player.addListener(playerListener);
		player.setAutoResize(false);
		player.setScaling(scaling);
		player.setSpeedScaling(speedScaling);
		player.setMirroringX(mirrorX);
		player.setMirroringY(mirrorY);
		player.setEndAction(atDuration);
		player.setRTSPMode(rtspMode);

		// Built after the panel parameters and player settings are in place, so the new panel is
		// created for the configured player.
		refreshControlPanel();

        // The script function names are applied only when the bridge could be created.
        if (eventHandler != null) {
			String stateEventFn = getParameter("jsStateEventFn");
			String controlEventFn = getParameter("jsControlEventFn");
			String timerEventFn = getParameter("jsTimerEventFn");
			String statusEventFn = getParameter("jsStatusEventFn");
			if (stateEventFn != null) {
				eventHandler.setStateEventFunction(stateEventFn);
			}
			if (controlEventFn != null) {
				eventHandler.setControlEventFunction(controlEventFn);
			}
			if (timerEventFn != null) {
				eventHandler.setTimerEventFunction(timerEventFn);
			}
			if (statusEventFn != null) {
				eventHandler.setStatusEventFunction(statusEventFn);
			}
        }

    }

	/**
	 * Restores configuration defaults for the constructor and destroy. It sets splashState back to
	 * 0 so the splash shows again, and it clears the timer events.
	 */
	private final void resetState() {
		for (int ndx = 0; ndx < mediaUrls.length; ndx++) {
			mediaUrls[ndx] = null;
		}
		hasUrl = false;
		showCanvas = true;
		canvasAdded = false;
		autoOpen = true;
		autoStart = true;
		scaling = false;
		speedScaling = false;
		mirrorX = false;
		mirrorY = false;
		atDuration = 0;
		autoSize = false;
		splashState = 0;
		endUrl = null;
		endTarget = null;
		endPlay = null;
		image = null;
		imageDrawMode = IMG_DRAW_CLIP;
		ready = false;
		pendingStart = false;
		applet_resetTimerEvents();
	}

	/**
	 * Treats a leading slash or backslash, or a letter followed by a colon such as C:, as
	 * absolute. A one-character string is absolute only if it is a slash or backslash.
	 */
	private final boolean isAbsolutePath(String pathIn) {
		boolean flag = false;
		if (pathIn.startsWith("/") || pathIn.startsWith("\\")) {
          flag = true;
		} else if (pathIn.length() > 1 && pathIn.charAt(1) == ':'
				&& Character.isLetter(pathIn.charAt(0))) {
          flag = true;
        }
        return flag;
    }

	/**
	 * Opens one candidate URL for run. On success it adds the canvas when wanted, and it starts
	 * playback if autoStart or pendingStart is set. On failure it removes the canvas, resets the
	 * player, stores and shows the error, and throws ArrayIndexOutOfBoundsException.
	 */
	private final synchronized void openSource(String pathIn) {
		player.reset();
		try {
			errorMessage = null;
			showStatus(new StringBuffer("Opening media ").append(pathIn).toString());
			player.open(pathIn);
			if (showCanvas && !canvasAdded) {
				add("Center", (Component) player);
				canvasAdded = true;
				validate();
			}
			if (autoStart || pendingStart) {
				player.startPlayback();
			}
		} catch (Exception e) {
			if (canvasAdded) {
				remove((Component) player);
				canvasAdded = false;
				validate();
			}
			player.reset();
			errorMessage = e.toString();
          repaintNow();
			String message = new StringBuffer("Problem opening media ").append(e).toString();
			showStatus(message);
			System.err.println(message);
          // tells run() to try the next alternative URL
          throw new ArrayIndexOutOfBoundsException();
		} finally {
			// Runs on success and failure alike, so a start requested through playRequestedWhileClosed() applies to
			// one open attempt only.
			pendingStart = false;
		}
	}

	/**
	 * Fills the area and centres the splash image. For a 400-wide area and a 200-wide image, x0 is
	 * 100.
	 */
	private final void paintLogo(Graphics g, int w, int h, Color bgCol) {
		g.setColor(bgCol);
		g.fillRect(0, 0, w, h);
		int x0 = (w - splashWidth) / 2;
		int y0 = (h - splashHeight) / 2;
		g.drawImage(splashImage, x0, y0, this);
	}

  /**
   * Paints synchronously on the calling thread when getGraphics returns a context, and disposes
   * that context afterwards. When getGraphics returns null, it queues an ordinary repaint instead.
   */
  private final void repaintNow() {
      Graphics g = getGraphics();
      if (g != null) {
        paint(g);
        g.dispose();
      } else {
        repaint();
      }
  }

  /**
   * Draws only the area above the control panel. splashState 0 shows the logo and 1 the credits.
   * After run sets 20 and while the canvas is not added, paint draws, in this order of priority,
   * an error, the configured image, the logo for _icon, the credits for _text, or a plain fill.
   */
  public final void paint(Graphics g) {
		Rectangle bounds = getBounds();
		int w = bounds.width;
		int h = bounds.height;
		if (controlPanel != null) {
			h -= controlPanel.size().height;
        }
        Color bg = Color.black;
        // Copying the fields to locals means one paint uses a single value for each, even if
        // another thread replaces a field meanwhile.
        Image image = this.image;
		Color img_bg = imageBgColor;
		String error = errorMessage;

		if (splashState == 0) {
          paintLogo(g, w, h, bg);
        } else {
			if (splashState == 1) {
				paintCredits(g, w, h, bg);
			} else if (!canvasAdded) {
				if (error != null) {
					g.setColor(bg);
					g.fillRect(0, 0, w, h);
					g.setFont(new Font("Helvetica", Font.PLAIN, 9));
					FontMetrics fm = g.getFontMetrics();
					g.setColor(Color.red);
					// Only the text before the first colon is shown, so "java.io.IOException: not
					// found" becomes "java.io.IOException". The first URL is drawn below it in
					// white.
					int pos = error.indexOf(":");
					if (pos != -1) {
						error = error.substring(0, pos);
					}
					int fw = fm.stringWidth(error);
					g.drawString(error, (w - fw) / 2, fm.getHeight());
					g.setColor(Color.white);
					if (mediaUrls[0] != null) {
						fw = fm.stringWidth(mediaUrls[0]);
						g.drawString(mediaUrls[0], (w - fw) / 2, fm.getHeight() * 2);
                    }
                } else if (image != null) {
					g.setColor(img_bg != null ? img_bg : bg);
					g.fillRect(0, 0, w, h);
					int imgW = image.getWidth(this);
					int imgH = image.getHeight(this);
                    // Nothing is drawn until the image reports positive dimensions. Passing this
                    // as the observer makes the component repaint as the image loads.
                    if (imgW > 0 && imgH > 0) {
						float scale;
                        switch (imageDrawMode) {
                            case IMG_DRAW_FIT:
                            case IMG_DRAW_FILL:
								// fit uses the smaller ratio so the whole image shows, and fill
								// uses the larger so the area is covered; both are centred. For a
								// 400x300 area and a 200x200 image, fit scales by 1.5 to 300x300
								// at (50, 0). fill scales by 2 to 400x400 at (0, -50), cropping
								// top and bottom.
								scale = imageDrawMode == IMG_DRAW_FIT ? Math.min((float) w / (float) imgW,
										      (float) h / (float) imgH)
												      : Math.max((float) w / (float) imgW,
												   (float) h / (float) imgH);
								g.drawImage(image, (int) ((float) (w - (float) imgW * scale) / 2.0F),
										   (int) ((float) (h - (float) imgH * scale) / 2.0F),
										   (int) ((float) imgW * scale),
										   (int) ((float) imgH * scale), this);
                                break;

                            // Stretches the image to the whole area, ignoring its aspect ratio.
                            case IMG_DRAW_SCALE:
								g.drawImage(image, 0, 0, w, h, this);
								break;

                            // Draws the image at natural size, centred, and lets the area crop it.
                            case IMG_DRAW_CLIP:
                            default:
								g.drawImage(image, (w - imgW) / 2, (h - imgH) / 2, this);
								break;
						}
					}
                } else if (iconMode) {
                    paintLogo(g, w, h, bg);
				} else if (textMode) {
					paintCredits(g, w, h, bg);
                } else {
					g.setColor(img_bg != null ? img_bg : bg);
					g.fillRect(0, 0, w, h);
				}
			}
		}
	}

  /**
   * Draws centred text lines: a two-part title in 16-point bold italic, first part in ACCENT_COLOR
   * and second in white, then three 10-point lines, then a last 9-point line in yellow. The title
   * baseline is set so that two title ascents sit centred vertically.
   */
  private final void paintCredits(Graphics g, int w, int h, Color bgCol) {
		g.setColor(bgCol);
		g.fillRect(0, 0, w, h);

		g.setFont(new Font("Helvetica", Font.BOLD | Font.ITALIC, 16));
		FontMetrics fm0 = g.getFontMetrics();
		String text = "Acme";
		String text2 = "MPEG-4 Player";
		int tw = fm0.stringWidth(text);
		int xoff = 4;
		int tw2 = fm0.stringWidth(text2);
		int x0 = (w - (tw + xoff + tw2)) / 2;
		int y0 = (h - (fm0.getAscent() * 2 )) / 2;
		g.setColor(ACCENT_COLOR);
		g.drawString(text, x0, y0);
		g.setColor(Color.white);
		g.drawString(text2, x0 + tw + xoff, y0);
		y0 += fm0.getAscent();

		g.setFont(new Font("Helvetica", Font.PLAIN, 10));
		FontMetrics fm1 = g.getFontMetrics();
		text = "Acme Labs";
		text2 = "Acme Video Team";
		String text3 = "Anytown, Example Region";
		tw = fm1.stringWidth(text);
		g.drawString(text, (w - tw) / 2, y0);
		y0 += fm1.getAscent();
		tw2 = fm1.stringWidth(text2);
		g.drawString(text2, (w - tw2) / 2, y0);
		y0 += fm1.getAscent();
		tw = fm1.stringWidth(text3);
		g.drawString(text3, (w - tw) / 2, y0);
		y0 += fm1.getAscent();

		g.setFont(new Font("Helvetica", Font.PLAIN, 9));
		FontMetrics fm2 = g.getFontMetrics();
		g.setColor(Color.yellow);
		text = "Version 1.3.0 Build 200612041632";
		tw = fm2.stringWidth(text);
		g.drawString(text, (w - tw) / 2, y0);
	}

	public final boolean player_canPause() {
		return player.canPause();
	}

    public final boolean player_canSeek() {
		return player.canSeek();
    }

	public final boolean player_canSetVolume() {
		return player.canSetVolume();
    }

    /**
     * Each command method waits until the open thread has finished. If the applet stops first, it
     * returns the empty string without queuing anything.
     */
    public final String player_close() {
		String response = "";
		if (waitUntilReady(false)) {
			response = commandQueue.close();
		}
		return response;
    }

    public final float player_getActualFPS() {
		return  player.getActualFPS();
    }

	public final long player_getDuration() {
		return  player.getDuration();
    }

    /**
     * Returns the empty string in state 0, otherwise the duration formatted by formatTime.
     */
    public final String player_getDurationFormatted() {
		String duration = "";
        int state = player.getState();
        if (state != 0) {
			duration = formatTime(player.getDuration());
		}

        return duration;
    }

	public final int player_getEndAction() {
		return player.getEndAction();
    }

	public final float player_getFPS() {
		return player.getFPS();
    }

	public final boolean player_getMetrics() {
		return player.getMetrics();
    }

	public final boolean player_getMirroringX() {
		return player.getMirroringX();
    }

	public final boolean player_getMirroringY() {
		return player.getMirroringY();
    }

	public final boolean player_getMute() {
		return player.getMute();
    }

    /**
     * Packs the height into the upper 16 bits and the width into the lower 16, since & binds
     * before |. A 320x240 size gives 240 << 16 | 320 = 15728960. A width above 65535 is cut by the
     * mask.
     */
    public final int player_getPreferredSceneSize() {
		Dimension dim = player.getPreferredSceneSize();
		return dim.height << 16 | dim.width & 0xffff;
    }

	public final int player_getRTSPMode() {
		return player.getRTSPMode();
    }

	public final boolean player_getScaling() {
		return player.getScaling();
    }

    /**
     * Uses the same packing as player_getPreferredSceneSize, applied to the component size.
     */
    public final int player_getSize() {
		Dimension dim = player.getSize();
		return dim.height << 16 | dim.width & 0xffff;
    }

	public final double player_getSpeed() {
		return player.getSpeed();
    }

	public final boolean player_getSpeedScaling() {
		return player.getSpeedScaling();
    }

	public final int player_getState() {
		return player.getState();
    }

	public final String player_getStateName() {
		return player.getStateName();
    }

	public final long player_getTime() {
		return player.getTime();
    }

    /**
     * Returns the empty string in state 0, otherwise the current time formatted by formatTime.
     */
    public final String player_getTimeFormatted() {
		String time = "";
        int state = player.getState();

        if (state != 0) {
			time = formatTime(player.getTime());
		}

		return time;
	}

	public final double player_getVolume() {
		return player.getVolume();
    }

	public final boolean player_hasDuration() {
		return player.hasDuration();
    }

    public final boolean player_hasPreferredSceneSize() {
		return player.hasPreferredSceneSize();
    }

    /**
     * Passes true, so run skips its own repaint while a script is already waiting to open media.
     */
    public final String player_open() {
		String response = "";
		if (waitUntilReady(true)) {
			response = commandQueue.open();
		}
		return response;
    }

    public final String player_openplay(String url) {
		String response = "";
		if (waitUntilReady(true)) {
			response = commandQueue.openPlay(url);
		}
		return response;
    }

	public final String player_pause() {
		String response = "";
		if (waitUntilReady(false)) {
			response = commandQueue.pause();
		}
		return response;
    }

	public final String player_resume() {
		String response = "";
		if (waitUntilReady(false)) {
			response = commandQueue.resume();
		}
		return response;
    }

	public final String player_seek(long t) {
		String response = "";
		if (waitUntilReady(false)) {
			response = commandQueue.seek(t);
		}
		return response;
    }

	public final synchronized void player_setEndAction(int action) {
		player.setEndAction(action);
    }

	public final synchronized void player_setFPS(float fps) {
		player.setFPS(fps);
    }

	public final synchronized void player_setMirroringX(boolean flag) {
		player.setMirroringX(flag);
    }

	public final synchronized void player_setMirroringY(boolean flag) {
		player.setMirroringY(flag);
    }

	public final synchronized void player_setMute(boolean flag) {
		player.setMute(flag);
    }

	/**
	 * Takes effect only when the player also implements PacketLossPlayer. Otherwise the
	 * ClassCastException, like any other exception, is ignored.
	 */
	public final synchronized void player_setPacketLoss(boolean flag, boolean flag1, int i) {
      try {
        ((PacketLossPlayer) player).setPacketLoss(flag, flag1, i);
      } catch (Exception _ex) {}
    }

	public final synchronized boolean player_setRTSPMode(int mode) {
		return player.setRTSPMode(mode);
    }

	public final synchronized void player_setScaling(boolean flag) {
		player.setScaling(flag);
    }

	public final synchronized void player_setSize(int w, int h) {
		player.setSize(w, h);
    }

	public final synchronized void player_setSpeed(double speed) {
		player.setSpeed(speed);
    }

	public final synchronized void player_setSpeedScaling(boolean flag) {
		player.setSpeedScaling(flag);
    }

	/**
	 * Sets and resolves the URL without opening it. The control panel is re-evaluated because
	 * hasUrl may have changed. Like the open methods, it waits with true.
	 */
	public final synchronized String player_setURL(String url) {
		String error = recordError(null);
		if (waitUntilReady(true)) {
			try {
				mediaUrls[0] = url;
				resolveUrls();
				updateControlPanelState();
			} catch (Exception e) {
				error = recordError(e);
			}
		}
		return error;
    }

	public final synchronized void player_setVolume(double volume) {
		player.setVolume(volume);
    }

	public final String player_start() {
		String response = "";
		if (waitUntilReady(false)) {
			response = commandQueue.start();
		}
		return response;
    }

	public final String player_step(long t) {
		String response = "";
		if (waitUntilReady(false)) {
			response = commandQueue.step(t);
		}
		return response;
    }

	public final String player_stop() {
		String response = "";
		if (waitUntilReady(false)) {
			response = commandQueue.stop();
		}
		return response;
    }

	public final String player_triggerpause() {
		String response = "";
		if (waitUntilReady(false)) {
			response = commandQueue.triggerPause();
		}
		return response;
    }

    /**
     * Rewinds, so the next fireTimerEvents walks the sorted array from the start.
     */
    private final void resetTimerState() {
      synchronized (timerEvents) {
        timerIndex = 0; currentTime = 0L;
      } // end synchronized (timerEvents)
    }

    /**
     * Body of the open thread started by startWorker. The splash screens show only while
     * splashState is 0, so after stop and start they are skipped. The logo shows for about 30 x 49
     * ms and the credits for 50 x 49 ms, each cut short by stopRequested.
     */
    public final void run() {
		if (splashState == 0) {
          repaintNow();
          for (int ndx = 0; ndx < 30 && !stopRequested; ndx++) {
            try {
				Thread.sleep(49L);
            } catch (InterruptedException _ex) {}
          }
          splashState = 1;
          repaintNow();
          for (int ndx = 0; ndx < 50 && !stopRequested; ndx++) {
            try {
				Thread.sleep(49L);
            } catch (InterruptedException _ex) {}
          }
        }

		// Any value other than 0 and 1 lets paint draw the normal content.
		splashState = 20;
      // Skips the repaint when the canvas is about to cover the applet (media opened and started
      // at once) or a caller is already waiting to open media, because the open that follows will
      // repaint anyway.
      if ((!autoOpen || !autoStart || !hasUrl || !showCanvas) && !waitingForReady) {
		repaintNow();
      }

		// Tries the non-null slots in index order while autoOpen or pendingStart holds. The first
		// slot that opens ends the loop, and openSource's exception on failure moves on to the
		// next one. If every slot fails, errorMessage from the last attempt remains for the
		// repaint below.
		for (int ndx = 0; ndx < mediaUrls.length && !stopRequested && (autoOpen || pendingStart); ndx++) {
			if (mediaUrls[ndx] != null) {
              try {
                openSource(mediaUrls[ndx]);
                break;
			} catch (Throwable _ex) {}
            }
		}

        // ready is not set after a stop request, so waiters in waitUntilReady return false.
        if (!stopRequested) {
			ready = true;
			updateControlPanelState();
		}

        // Wakes callers blocked in waitUntilReady whether or not ready was set.
        notifyWaiters();

		if (errorMessage != null) {
			repaintNow();
		}
	}

    /**
     * _icon and _text, in any case, select the logo or the credits instead of an image, and an
     * empty string leaves no image. The previous image is flushed first. A URL that still fails to
     * parse after resolveImageUrl leaves image null.
     */
    private final void loadImage(String s) {
		iconMode = false;
		textMode = false;
		imageUrl = s;
        if (image != null) {
			image.flush();
			image = null;
        }
        if (imageUrl != null) {
			if (imageUrl.equalsIgnoreCase("_icon")) {
              iconMode = true;
            } else if (imageUrl.equalsIgnoreCase("_text")) {
              textMode = true;
            } else if (imageUrl.length() > 0) {
                resolveImageUrl();
                try {
                  image = getImage(new URL(imageUrl));
                } catch (MalformedURLException _ex) {}
            }
        }
    }

    /**
     * Stores e's text, or clears it for null, and repaints when an error was shown before or is
     * shown now, so clearing an error also erases it from the screen. New errors go to standard
     * error. Returns the text, or the empty string when there is none.
     */
    private final String recordError(Exception e) {
		boolean present = errorMessage != null;
        errorMessage = e != null ? e.toString() : null;
		if (present || errorMessage != null) {
			if (errorMessage != null) {
				System.err.println(errorMessage);
			}
			repaintNow();
		}
		return errorMessage != null ? errorMessage: "";
    }

	/**
	 * An unparsable color leaves both the spec and the color unchanged.
	 */
	private final void applyImageBgColor(String s) {
		Color col = parseColor(s);
		if (col != null) {
			imageBgColorSpec = s;
			imageBgColor = col;
		}
    }

	/**
	 * A null or unknown spec selects clip, while the spec string itself is stored as given.
	 */
	private final void applyImageDraw(String s) {
		imageDrawSpec = s;
		imageDrawMode = IMG_DRAW_CLIP;
        if (imageDrawSpec != null) {
			if (imageDrawSpec.equalsIgnoreCase("clip")) {
              imageDrawMode = IMG_DRAW_CLIP;
            } else if (imageDrawSpec.equalsIgnoreCase("fit")) {
              imageDrawMode = IMG_DRAW_FIT;
            } else if (imageDrawSpec.equalsIgnoreCase("scale")) {
              imageDrawMode = IMG_DRAW_SCALE;
            } else if (imageDrawSpec.equalsIgnoreCase("fill")) {
              imageDrawMode = IMG_DRAW_FILL;
            }
        }
    }

	/**
	 * A null name leaves the current choice. Known names are mapped to their capitalized form,
	 * none clears the choice, and anything else is passed unchanged to PlayerFactory.
	 */
	private final void applyControlPanel(String s) {
        if (s != null) {
			if (s.equalsIgnoreCase("mini")) {
              controlPanelName = "Mini";
            } else if (s.equalsIgnoreCase("basic")) {
              controlPanelName = "Basic";
            } else if (s.equalsIgnoreCase("default")) {
              controlPanelName = "Default";
            } else if (s.equalsIgnoreCase("none")) {
              controlPanelName = null;
            } else {
              controlPanelName = s;
            }
		}
    }

	/**
	 * Stores the spec even when it does not parse. panelBgColor is then null, and the current
	 * panel keeps its background.
	 */
	private final void applyPanelBgColor(String s) {
		panelBgColorSpec = s;
		panelBgColor = parseColor(panelBgColorSpec);
		if (controlPanel != null && panelBgColor != null) {
			controlPanel.setBackground(panelBgColor);
        }
	}

    /**
     * Starts the script bridge and the command worker, clears the ready and stop flags, and
     * launches a new open thread.
     */
    public final synchronized void  start() {
		if (eventHandler != null) {
          eventHandler.start();
        }

        if (commandQueue != null) {
			commandQueue.startWorker();
        }

        ready 			= false;
		stopRequested 	= false;
		worker 			= null;
		startWorker();
	}

	private final synchronized void startWorker() {
		// Starts a new open thread only when none is running, so overlapping calls from playRequestedWhileClosed() do
		// not open the media twice.
		if (!stopRequested && (worker == null || worker != null && !worker.isAlive())) {
			worker = new Thread(this);
            worker.start();
		}
	}


	/**
	 * Sets the stop flags under the monitor and wakes waiters so that blocked script calls return.
	 * The joins then happen outside the monitor, because the command worker and the open thread
	 * both call synchronized applet methods and could not finish otherwise. The player is reset
	 * last, after the joins.
	 */
	public final void stop() {
		synchronized (this) {
			ready = false;
			stopRequested 	= true;
            notifyWaiters();
        }

		if (commandQueue != null) {
			commandQueue.stopWorker();
        }

		if (eventHandler != null) {
          eventHandler.stop();
        }

		if (worker != null) {
			for (; worker.isAlive();) {
				try {
					worker.join(49L);
				} catch (InterruptedException _ex) {}
			}

		}

		worker = null;
		ready 			= false;
		player.reset();
    }

    /**
     * Parses a hex RGB value with an optional leading #, so #FF8000 gives Color(255, 128, 0).
     * Returns null for null or unparsable input, including a lone #.
     */
    private static final Color parseColor(String s) {
		Color col = null;

        if (s != null) {
			if (s.startsWith("#") && s.length() > 1) {
				s = s.substring(1).trim();
			}

          try {
        	col = new Color(Integer.parseInt(s, 16));
          } catch (NumberFormatException _ex) {}
        }

        return col;
    }

    /**
     * Skips the background clear done by Component.update and paints directly, so the background
     * does not flash before each paint.
     */
    public final void update(Graphics g) {
		paint(g);
    }

	/**
	 * The panel is active only when media is not auto-opened, a first URL exists and the open
	 * thread has finished.
	 */
	private final void updateControlPanelState() {
		boolean act = !autoOpen && hasUrl && ready;
        if (controlPanel != null) {
			controlPanel.swapActive(act);
        }
    }

    /**
     * Polls in 499 ms waits until ready is set or a stop is requested, and notifyWaiters cuts each
     * wait short. flag is published in waitingForReady for run's repaint check and cleared
     * afterwards. Returns false when the stop came before ready.
     */
    private final synchronized boolean waitUntilReady(boolean flag) {
		waitingForReady = flag;
		for (; !ready && !stopRequested;) {
			try {
              wait(499L);
            } catch (InterruptedException _ex) {}
        }

        waitingForReady = false;

        return ready;
	}

    private final synchronized void notifyWaiters() {
		notifyAll();
    }

	private Transport                player;
    private ViewPanel                controlPanel;
    private PlayerControls           playerListener;

    /**
     * Slot 0 holds the url parameter and slots 1 to 9 hold alt1 to alt9. run tries them in index
     * order.
     */
    private String[]    mediaUrls        = new String[10];
    private boolean     hasUrl;
    private String      imageUrl;
    private boolean     iconMode;
    private boolean     textMode;
    private String      imageBgColorSpec;
    private Color       imageBgColor;
    private boolean     useCodeBase;
    private String      controlPanelName;
    private String      panelBgColorSpec;
    private Color       panelBgColor;
    /**
     * Filled from panelParm0 to panelParm8.
     */
    private String[]    panelParams      = new String[9];
    private boolean     showCanvas       = true;
    private boolean     canvasAdded;
    private boolean     autoOpen         = true;
    private boolean     autoStart        = true;
    private boolean     pendingStart;
	private boolean scaling;
	private boolean speedScaling;
	private boolean mirrorX;
	private boolean mirrorY;
	/**
	 * 0, 1 and 2 come from continue, stop and repeat, and the value is handed to
	 * player.setEndAction.
	 */
	private int atDuration = 0;
	private boolean autoSize = false;
	/**
	 * 0 to 4 come from auto, udp, tcpinterleave, httptunnel and tcpinterleaveudp.
	 */
	private int rtspMode = 0;
	private URL   endUrl;
    private String      endTarget;
    private String      endPlay;
    private boolean     jsCmdModeAsync;
	/**
	 * 0 shows the logo and 1 the credits; 20 is set once run's splash phase ends. paint branches
	 * on this value.
	 */
	private int  splashState;
    /**
     * The open thread that runs run; it is separate from CommandQueue's worker.
     */
    private volatile Thread worker;
    private volatile boolean    stopRequested;
    private String      errorMessage;

	private final Image              splashImage      = SplashLoader.loadSplash(true);

    private int       splashWidth;
    private int       splashHeight;
    private Image     image;
    private String    imageDrawSpec;
	private int       imageDrawMode    = IMG_DRAW_CLIP;

	private static final int 		IMG_DRAW_CLIP   = 0;
	private static final int 		IMG_DRAW_FIT    = 1;
	private static final int 		IMG_DRAW_SCALE  = 2;
	private static final int 		IMG_DRAW_FILL   = 3;

	private static final Color 	ACCENT_COLOR    = new Color(48, 189, 239);
    /**
     * Set by run after the open attempt, and cleared by start and stop.
     */
    private volatile   boolean    ready;
    /**
     * True while a caller waits with the open flag, which lets run skip a repaint.
     */
    private volatile   boolean    waitingForReady;
	private AppletBridge             eventHandler;
  private final Vector             timerEvents      = new Vector();
  /**
   * Sorted copy of timerEvents, or null when there are none. It is read and replaced under the
   * timerEvents lock.
   */
  private TimerEvent               timerArray[];
  /**
   * Index of the next event to fire in timerArray.
   */
  private volatile int timerIndex;
  /**
   * Last time passed to fireTimerEvents, used when adding an event forces timerIndex to be
   * recomputed.
   */
  private volatile long currentTime;
  private static final DecimalFormat twoDigits =
          new DecimalFormat("00");

  private CommandQueue             commandQueue;
}
