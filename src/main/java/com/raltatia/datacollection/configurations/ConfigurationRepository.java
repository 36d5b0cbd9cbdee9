package com.raltatia.datacollection.configurations;

import java.io.IOException;

public interface ConfigurationRepository {
    ResponseWrapper fetchConfig() throws IOException;
}
