package app;

import app.base.AppContextHolder;

/**
 * 应用 Context（app.base.AppContextHolder 的另一个名字）
 */
public class AppGlobals extends AppContextHolder {
}
