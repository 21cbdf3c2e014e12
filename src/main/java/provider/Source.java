package provider;

import v1.j_2;

public interface Source {
    j_2 getSource();
}
