package datastore;

import S3.p_2;
import J3.d_2;

public interface DataInitializer {
    /**
     * Takes an action and a continuation and returns an Object result.
     */
    Object migrate(p_2 action, d_2 continuation);
}
