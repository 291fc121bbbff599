/*
 * Progress screen with an endlessly running gauge, a Cancel command and a random tip from
 * ShopData.tips. run loops forever on whatever thread calls it. It sleeps on lock until
 * requestShow sets showRequested and notifies, then makes the form current on the midlet's Display
 * and sleeps again, never returning.
 */
package unnamed;

import com.soltelor.ShopEdge.midlets.ShopEdge;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

public final class LoadingForm extends Form implements Runnable
{

	public LoadingForm (String title, ShopEdge midlet)
	{
		super(title);
		
		this.midlet = midlet;
		
		progressGauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);

		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		addCommand(cancelCommand);

		tipItem = new StringItem("Did you know?", null);
		tipItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		
		append(progressGauge);
		append(tipItem);
		
		tipCount = ShopData.tips.length;
		tipsEnabled = true;
		
		lock = new Object();
		showRequested = false;
	}
	
	public final void requestShow ()
	{
		synchronized (lock)
		{
			showRequested = true;
			lock.notify();
		}
	}
	
	public final void disableTips ()
	{
		tipsEnabled = false;
		tipItem.setLabel(null);
	}
	
	/**
	 * Sets the gauge label to status and shows a new tip chosen by TextUtil.randomIndex from all
	 * tips. After disableTips, the next call shows no tip and turns tips back on, so the pause
	 * lasts for one update only.
	 */
	public final void updateStatus (String status)
	{
		progressGauge.setLabel(status);
		if (tipsEnabled)
		{
			tipItem.setLabel("Did you know?");
			
			int tipIndex = TextUtil.randomIndex(tipCount);
			tipItem.setText(new StringBuffer("\n").append(ShopData.tips[tipIndex]).toString());
		}
		else
		{
			tipsEnabled = true;
		}
	}
	
	public final void run ()
	{
		for ( ; ; )
		{
			if (showRequested)
			{
				Display.getDisplay(midlet).setCurrent(this);
				showRequested = false;
			}
			else
			{
				synchronized (lock)
				{
					try { lock.wait(); } catch (InterruptedException ex) {}
				}
			}
		}
	}

	public Command cancelCommand;

	private ShopEdge midlet;
	private Gauge progressGauge;

	private boolean showRequested;

	private StringItem tipItem;
	private int tipCount;
	private boolean tipsEnabled;

	private Object lock;

}
