package org.op.tools.fx;

import java.util.concurrent.atomic.AtomicBoolean;

import org.op.tools.app.JavaApplication;
import org.op.tools.db.options.AppOptionsStore;
import org.op.tools.files.FileTools;
import org.op.tools.threading.ProcessTools;
import org.op.tools.threading.SemaphoreTools;
import org.op.tools.threading.ThreadTools;

public class UncaughtErrorHandler {

	private static final AtomicBoolean handlingError = new AtomicBoolean(false);
	
	/**
	 * The flag makes reentrant or repeat calls return at once, so only the first error is handled.
	 */
	public static void show(final Throwable e) {
		
		  // set and checked in one step, so of two errors at once only the first is handled
		  if (!handlingError.compareAndSet(false, true))
			  return;
		  
		  // Removing the handlers stops errors thrown during cleanup from coming back here.
		  Thread.setDefaultUncaughtExceptionHandler(null);
		  Thread.currentThread().setUncaughtExceptionHandler(null);
		  
		  // log the error
	      JavaApplication.log("\n\n===UNCAUGHT ERROR===\n\n");
	      JavaApplication.log(e);
	      JavaApplication.log("\n\n====================\n\n");
	      try
	      {
	        // inform the user of the error
	        FxDialogs.exception(e);

	      }
	      catch (Throwable throwable)
	      {
		    throwable.printStackTrace();
	      }
	      finally
	      {
	    	try {   
		        // clean up any resources, terminate processes, etc
	    	  	try {
	    	  		AppOptionsStore.getInstance().setOption(53, false);
	    	  	} catch (Throwable t) {
	    	  		// the store may be what failed; the cleanup below still runs
	    	  		t.printStackTrace();
	    	  	}
		        FileTools.deleteTempFiles();
		        ThreadTools.terminate();
		        ProcessTools.terminateForcibly();
		        SemaphoreTools.terminate();
	    	}
	    	finally {
	        // final killswitch
		        Runtime.getRuntime().halt(1);
	        }
	      }
	    
	}
	
}
