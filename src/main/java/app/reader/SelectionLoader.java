/*
 * Builds a Highlight from the start and end points of the current selection and gathers its text
 * and rectangles. When book.Y7() is false, both come back at once from getSelectedText2 and cx.r0.
 * Otherwise two JavaScript calls go out on reader.i, and SelectionTextCallback and
 * SelectionCallback fill in the results when the WebView answers. In that case result.text is
 * still unset when load returns.
 */
package app.reader;

import com.skytree.epub.cx;

import java.util.Locale;

public class SelectionLoader {
	public cx book;
	public Highlight result;
	public RectsListener highlight;
	public final cx reader;

	public SelectionLoader(cx reader, cx book){
		this.reader = reader;
		result = null;
		highlight = null;
		this.book = book;
	}

	/**
	 * Every call replaces result and highlight with new objects, so earlier results are dropped.
	 */
	public void load(){
		result = new Highlight();
		highlight = new RectsListener(book);


		int startX = reader.m.getStartPoint().x;
		int startY = reader.m.getStartPoint().y;
		int endX = reader.m.getEndPoint().x;
		int endY = reader.m.getEndPoint().y;

		Highlight highlightData = result;
		highlightData.pageIndex = book.e0;
		highlightData.selectionMode = book.L;
		highlightData.left = startX;
		highlightData.right = endX;
		highlightData.top = startY;
		highlightData.bottom = endY;

		// Keeps the fresh RectsListener for the script branch; in the other branch, highlight is
		// replaced by the value from cx.r0.
		RectsListener rects = highlight;




		if(!book.Y7()){
			String selectedText = book.getSelectedText2();
			highlightData.text = reader.c4(selectedText);

			highlight = cx.r0(book,startX,startY,endX,endY,false);
		}else{
			String scriptText;
			// When range 0 is marked reversed, its indexes go first; otherwise range 1's do. The
			// last index is raised by one, so an endIndex of 9 is sent as 10.
			if(reader.m.ranges[0].reversed )
				scriptText = String.format(Locale.US, "getTextByUniqueIndexes(%d,%d,%d,%d)", reader.m.ranges[0].startIndex,  reader.m.ranges[0].endIndex, reader.m.ranges[1].startIndex, reader.m.ranges[1].endIndex+1);
			else
				scriptText = String.format(Locale.US, "getTextByUniqueIndexes(%d,%d,%d,%d)", reader.m.ranges[1].startIndex,  reader.m.ranges[1].endIndex, reader.m.ranges[0].startIndex, reader.m.ranges[0].endIndex+1);


			reader.i.evaluateJavascript(scriptText,new SelectionTextCallback(this, highlightData));


			// Locale.US keeps the formatted numbers in ASCII digits, as the script call expects.
			String script = String.format(Locale.US, "getRects(%d,%d,%d,%d)", startX,startY,endX,endY);

			if(rects!=null)rects.finish();

			reader.i.evaluateJavascript(script, new SelectionCallback(this, rects));
		}
	}

	/**
	 * A static accessor that lets SelectionTextCallback reach the reader through the loader.
	 */
	public static cx getReader(SelectionLoader arg) {
		SelectionLoader selectionLoader = arg;
		return selectionLoader.reader;
	}
}
