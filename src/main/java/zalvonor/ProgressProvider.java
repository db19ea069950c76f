package zalvonor;

/**
 * Source of playback position and duration, in milliseconds.
 */
public interface ProgressProvider
{
	public int getPosition();

	/**
	 * A zero duration makes the percentage NaN or infinite, so no quartile fires.
	 */
	public int getDuration();
}
