package app.common;

/**
 * common.StringUtils under the name SignUtil uses.
 */
public class StringUtils extends common.StringUtils {
}
