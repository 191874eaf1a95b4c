// Stand-in for HawkEye's DataType: the kinds of logged action.
package uk.co.oliwali.HawkEye;

public enum DataType {
	BLOCK_PLACE
}
