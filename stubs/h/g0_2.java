// Stand-in for androidx.annotation.Nullable under a renamed name (no effect at run time).
package h;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface g0_2 {
}
