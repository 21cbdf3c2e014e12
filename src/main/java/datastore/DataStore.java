package datastore;

import S3.p_2;
import J3.d_2;
import h4.e_2;

/**
 * Current data is read through getData and changed by passing a transform to updateData.
 */
public interface DataStore {
    e_2 getData();

    Object updateData(p_2 transform, d_2 continuation);
}
