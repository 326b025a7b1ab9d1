package com.prisario.photoeditor.manager.params;

/** Parameters of the collage editor. */
public class CollageParams extends BaseParams<CollageParams> {
}
