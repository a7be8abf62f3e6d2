package org.op.tools.fx;

import org.op.tools.app.JavaApplication;
import org.op.tools.db.options.AppOptionsStore;
import org.op.tools.files.FileTools;
import org.op.tools.threading.ProcessTools;
import org.op.tools.threading.SemaphoreTools;
import org.op.tools.threading.ThreadTools;

public class UncaughtErrorHandler {

	private static volatile boolean handlingError = false;
	
	/**
	 * The flag makes reentrant or repeat calls return at once, so only the first error is handled.
	 */
	public static void show(final Throwable e) {
		
		  if (handlingError)
			  return;
		  
		  // Removing the handlers stops errors thrown during cleanup from coming back here.
		  Thread.setDefaultUncaughtExceptionHandler(null);
		  Thread.currentThread().setUncaughtExceptionHandler(null);
		  handlingError = true;
		  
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
	    	  	AppOptionsStore.getInstance().setOption(53, false);
		        FileTools.deleteTempFiles();
		        ThreadTools.terminate();
		        ProcessTools.terminateForcibly();
		        SemaphoreTools.terminate();
	    	}
	    	finally {
	        // final killswitch
		        Runtime.getRuntime().halt(0);
	        }
	      }
	    
	}
	
}
