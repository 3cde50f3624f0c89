/*
 * Reports elapsed time without end: a 10-second Android CountDownTimer restarts itself on each
 * finish and passes the subclass the milliseconds elapsed over all cycles; cancel resets the cycle
 * count, stop keeps it.
 */
package br.com.dravotec.mobile2.beans;

import android.os.CountDownTimer;

public abstract class SGITimer
{
	private CountDownTimer countDownTimer;
	private int countDownCycle;
	private long durationMillis = 10000;

	public SGITimer(long tickMillis)
	{
		countDownTimer = new CountDownTimer(durationMillis, tickMillis)
		{
			@Override
			public void onFinish()
			{
				countDownCycle++;
				SGITimer.this.start();
			}

			@Override
			public void onTick(long tick)
			{
				// Example: second cycle with 7000 ms left gives 10000 * 2 - 7000 = 13000.
				SGITimer.this.onTick((durationMillis * countDownCycle) - tick);
			}
		};
		countDownCycle = 1;
	}

	public void start()
	{
		countDownTimer.start();
	}

	public void stop()
	{
		countDownTimer.cancel();
	}

	public void cancel()
	{
		stop();
		countDownCycle = 1;
	}

	public abstract void onTick(long tick);

}
