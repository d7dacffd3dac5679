/*
 * Keeps the wizard's steps in order and checks canPageTo before any forward move, whether from
 * setCurrentItem or from a leftward drag. canPageTo asks each step from the current page up to the
 * target whether it is complete. downX, taken on each ACTION_DOWN, is shared by the intercept and
 * touch paths.
 */
package talnonor.apps.sound.toggle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import talnonor.apps.sound.toggle.config.pages.WizardStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the wizard's steps as pages. Paging forward, by a swipe or a call, does not move past a
 * step that is not complete; paging back always does.
 */
public class WizardPager extends ViewPager
{
	private final List<WizardStep> steps = new ArrayList<>();
	private float downX;
	
	public WizardPager(Context context)
	{
		super(context);
	}
	
	public WizardPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void addStep(int index, WizardStep step)
	{
		steps.add(index, step);
	}
	
	public Fragment getPage(int index)
	{
		// Each added step must also be a Fragment, or this cast throws ClassCastException.
		return (Fragment) steps.get(index);
	}
	
	public int getPageCount()
	{
		return steps.size();
	}
	
	private boolean canPageTo(int item)
	{
		// From page 0 to page 2 the loop checks steps 0 and 1. A target at or behind the current
		// page runs no iterations and returns true.
		for (int i = getCurrentItem(); i < item && i < steps.size(); i++)
		{
			if (!steps.get(i).isStepComplete())
			{
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void setCurrentItem(int item)
	{
		if (canPageTo(item))
		{
			super.setCurrentItem(item);
		}
	}
	
	@Override
	public void setCurrentItem(int item, boolean smoothScroll)
	{
		if (canPageTo(item))
		{
			super.setCurrentItem(item, smoothScroll);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return super.onInterceptTouchEvent(blockForwardSwipe(ev));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return super.onTouchEvent(blockForwardSwipe(ev));
	}
	
	/**
	 * A swipe towards the next page of an incomplete step is turned into a cancel, so the pager
	 * settles back on the current page.
	 */
	private MotionEvent blockForwardSwipe(MotionEvent ev)
	{
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			downX = ev.getX();
		}
		else if (ev.getX() < downX && !canPageTo(getCurrentItem() + 1))
		{
			// The event is rewritten in place before ViewPager sees it, so the drag ends without
			// paging.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return ev;
	}
}
