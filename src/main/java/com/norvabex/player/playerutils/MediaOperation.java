package com.norvabex.player.playerutils;

/**
 * MediaOperation通过<b>start</b>进行任务执行,之后可调用<b>stop</b>停止。
 */
public class MediaOperation {
	private int mediaop_type;
	/**
	 * Construct the media operation with operation type.<br>
	 * 
	 * @param operate_type
	 *            the media operation type.
	 */
	public MediaOperation(int operate_type) {
		mediaop_type = operate_type;
		// The native object is created at once and destroyed only in finalize.
		native_media_operation_object = native_createMediaOperation(mediaop_type);
	}
	
	@Override
	protected void finalize() {
		// A zero handle means there is no native object to destroy.
		if ( native_media_operation_object != 0 )
			native_destroyMediaOperation( native_media_operation_object );
	}

	/**
	 * Start the media operation with server's JSON.
	 * 
	 * @param handler
	 *            the IMediaOperationHandler.
	 * @param server_json
	 *            the server json.
	 */
	public void start(IMediaOperationHandler handler, String server_json) {
		try {
			// Null arguments throw before native_start, and the Exception reaches the caller
			// unchecked through sneakyThrow.
			if ( handler == null || server_json == null )
				throw new Exception("start params is null");
			
			// Each start wraps the handler in a new bridge.
			MediaOperationHandlerBridge handlerBridge = new MediaOperationHandlerBridge(handler);
			native_start( native_media_operation_object, server_json, handlerBridge );
		} catch ( Throwable e ) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Stop the media operation.
	 */
	public void stop() {
		native_stop( native_media_operation_object );
	}

	
	private native long native_createMediaOperation( int op_type );
	private native void native_start( long native_media_op_obj, String server_json, MediaOperationHandlerBridge handlerBridge );
	private native void native_stop( long native_meida_op_obj );
	private native void native_destroyMediaOperation( long native_media_op_obj );

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
	 * Handle returned by native_createMediaOperation; zero means none.
	 */
	private long native_media_operation_object;

}
