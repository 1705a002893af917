package com.obnonia.challenge.app.model.post;

import com.obnonia.challenge.parser.JsonObject;

/**
 * Content of a fitbit_activity post. No field of it is shown.
 */
@JsonObject("FitBitActivity")
public class FitBitActivity extends PostContent {
}
