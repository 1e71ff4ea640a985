package app.common;

import com.synorix.nationalmedicalPhone.bean.Book;

/**
 * Deletes a book's downloaded files.
 */
public class BookFileHelper {
    public static void delete(Book book) {
        FileUtils.deleteBookFiles(book);
    }
}
