// Stand-in for afinal's DbException (net.tsz.afinal.exception): unchecked database error.
package net.tsz.afinal.exception;

public class DbException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DbException(String msg) {
		super(msg);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
