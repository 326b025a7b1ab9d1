package com.prisario.photoeditor.manager.params;

/** Parameters of the stitch editor. */
public class StitchParams extends BaseParams<StitchParams> {
}
