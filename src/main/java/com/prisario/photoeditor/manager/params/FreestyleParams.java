package com.prisario.photoeditor.manager.params;

/** Parameters of the freestyle editor. */
public class FreestyleParams extends BaseParams<FreestyleParams> {
}
