// Stand-in for androidx.annotation.Nullable under a renamed name (no effect at run time).
package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NullableParam {
}
