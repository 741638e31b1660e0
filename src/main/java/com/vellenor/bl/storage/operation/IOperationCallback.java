package com.vellenor.bl.storage.operation;

import java.util.Map;

/**
 * Interface to activate some action on the activity after operation is finished
 */
public interface IOperationCallback {
	/**
	 * This method will be called everytime the operation has been updated in the background.
	 *
	 * @param arg - Different args could be set
	 */
	void onOperationUpdated(Map<OperationType, Object> arg);

	/**
	 * This method will be called once, when the operation is finished.
	 *
	 * @param arg - Different args could be set
	 */
	void onOperationFinished(Map<OperationType, Object> arg);
}
