/*
 * Holds browser and platform logo images that are read once from classpath resources under /images
 * when the class initializes. They are shared static constants.
 */
package org.op.tools.fx;

import javafx.scene.image.Image;

public class ImageLibrary {

	/**
	 * Each image is read from a stream during static initialization; if a resource is missing, the
	 * null stream makes Image construction throw, and the whole class fails to initialize.
	 */
	public static final Image IMG_LOGO_ANDROID = new Image(ImageLibrary.class.getResourceAsStream("/images/logoandroid.png")); 
	public static final Image IMG_LOGO_CHROME = new Image(ImageLibrary.class.getResourceAsStream("/images/logochrome.png")); 
	public static final Image IMG_LOGO_EDGE = new Image(ImageLibrary.class.getResourceAsStream("/images/logoedge.png")); 
	public static final Image IMG_LOGO_INTERNETEXPLORER = new Image(ImageLibrary.class.getResourceAsStream("/images/logoie.png")); 
	public static final Image IMG_LOGO_FIREFOX = new Image(ImageLibrary.class.getResourceAsStream("/images/logofirefox.png")); 
	public static final Image IMG_LOGO_OPERA = new Image(ImageLibrary.class.getResourceAsStream("/images/logoopera.png")); 
	public static final Image IMG_LOGO_SAFARI = new Image(ImageLibrary.class.getResourceAsStream("/images/logosafari.png")); 
	
	public ImageLibrary() {
		
	}
	
}
