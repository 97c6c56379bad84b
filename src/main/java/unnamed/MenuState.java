/*
 * Plays looping MIDI tracks from /sounds/ by index while keeping at most one Player. The static
 * initializer registers id 5 with Static and fills the track tables through cinitclone. clears
 * stops playback and nulls the tables, so playSound needs cinitclone to have run again before its
 * next use.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MenuState
{
  /**
   * Zero means music is on; any other value stops playSound from creating a player.
   */
  static int soundMode;

  private static String[] trackNames;
  private static String[] trackMimeTypes;

  private static Player currentPlayer = null;

  static
  {
      Static.regClass(5);
      cinitclone();
  }

  public static void cinitclone()
  {
      // Indexes in trackNames and trackMimeTypes must stay in step, since playSound uses the same
      // index into both.
      trackNames = new String[] { "rank001.mid", "rank002.mid", "rank003.mid" };
      trackMimeTypes = new String[] { "audio/midi", "audio/midi", "audio/midi" };
      soundMode = 0;
  }

    public static void clears() {
        stopSound();
        trackNames = null;
        trackMimeTypes = null;
        currentPlayer = null;
        soundMode = 0;
    }

    public static void playSound(int trackIndex)
  {
      // Closing the current player first keeps only one track sounding.
      stopSound();
      if (soundMode == 0) {
          InputStream resource = null;
          try {
              // trackIndex must be 0 to 2, since there are three entries; an out-of-range index
              // throws, and neither catch below handles that.
              resource = "".getClass().getResourceAsStream("/sounds/" + trackNames[trackIndex]);
              // Cleared first so the MediaException handler can tell whether createPlayer
              // succeeded.
              currentPlayer = null;
              currentPlayer = Manager.createPlayer(resource, trackMimeTypes[trackIndex]);
              currentPlayer.realize();
              currentPlayer.prefetch();
              // A loop count of -1 repeats the track forever.
              currentPlayer.setLoopCount(-1);

          } catch (MediaException mie) {
              mie.printStackTrace();
              System.out.println("initMusic MediaException :" + trackIndex);
              // With no player made, nothing else closes the stream.
              if (currentPlayer == null && resource != null) {
                  try {
                      resource.close();
                  } catch (IOException ioe) {
                  }
              }

          } catch (IOException ioe) {
              ioe.printStackTrace();
              System.out.println("initMusic IOException :" + trackIndex);
          }
          // A player made but failing in realize or prefetch stays set, and start is still tried
          // on it.
          if (currentPlayer != null && currentPlayer.getState() != Player.STARTED) {
              try {
                  currentPlayer.start();

              } catch (MediaException mie) {
                  mie.printStackTrace();
                  System.out.println("playmusic MediaException :" + trackIndex);
              }
          }
      }
  }

  public static final void stopSound()
  {
    // An already closed player is skipped. If close throws, the reference stays set.
    if (currentPlayer != null && currentPlayer.getState() != Player.CLOSED)
    try
    {
      currentPlayer.close();
      currentPlayer = null;

    }

    catch (Exception we) {
      we.printStackTrace();
      System.out.println("stopSound MediaException");
    }
  }
}
