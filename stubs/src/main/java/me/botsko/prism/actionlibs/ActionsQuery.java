// Stand-in for Prism's ActionsQuery: looks up what its plug-in logged.
package me.botsko.prism.actionlibs;

import me.botsko.prism.Prism;

public class ActionsQuery {
	private final Prism prism;

	public ActionsQuery(Prism prism) {
		this.prism = prism;
	}

	public QueryResult lookup(QueryParameters parameters) {
		return new QueryResult(prism.actionsAt(parameters.getSpecificBlockLocation()));
	}
}
