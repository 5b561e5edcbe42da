package ixvaNor;

public class PageEntry
{
	PageView view;

	public PageView getPageView()
	{
		return view;
	}

	public Flowchart getFlowchart()
	{
		return view.flowchart;
	}
}
