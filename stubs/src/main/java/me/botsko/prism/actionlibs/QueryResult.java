// Stand-in for Prism's QueryResult: the actions a lookup found.
package me.botsko.prism.actionlibs;

import java.util.List;

import me.botsko.prism.actions.Handler;

public class QueryResult {
	private final List<Handler> actionResults;

	QueryResult(List<Handler> actionResults) {
		this.actionResults = actionResults;
	}

	public List<Handler> getActionResults() {
		return actionResults;
	}
}
