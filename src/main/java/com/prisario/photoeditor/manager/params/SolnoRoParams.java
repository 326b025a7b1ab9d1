package com.prisario.photoeditor.manager.params;

/** Parameters of the solnoro editor. */
public class SolnoRoParams extends BaseParams<SolnoRoParams> {
}
